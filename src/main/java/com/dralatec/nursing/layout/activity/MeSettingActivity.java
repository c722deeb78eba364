/*
 * Settings screen with entries for password reset, sharing and sign-out, plus a back arrow. Back,
 * reset and share each finish this screen before starting the next one. Back uses
 * FLAG_ACTIVITY_CLEAR_TOP, so an open MeActivity is brought back instead of a new one being
 * stacked.
 */
package com.dralatec.nursing.layout.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatec.nursing.R;
import com.dralatec.nursing.layout.BaseActivity;
import com.dralatec.nursing.utils.UserInfoHelper;

public class MeSettingActivity extends BaseActivity implements View.OnClickListener{
    protected ImageView mResetIv;
    protected ImageView mShareIv;
    protected Button mQuitBtn;
    protected TextView mActionBackTv;
    protected TextView mActionTitleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        mActionTitleTv.setText(R.string.my_setting);
    }

    private void initView() {
        setContentView(R.layout.activity_me_setting);
        mActionTitleTv = this.getView(R.id.tv_action_title);
        mResetIv = this.getView(R.id.iv_reset_setting);
        mShareIv = this.getView(R.id.iv_share_setting);
        mActionBackTv = this.getView(R.id.iv_action_back);
        mQuitBtn = this.getView(R.id.btn_quit);
        mActionBackTv.setOnClickListener(this);
        mQuitBtn.setOnClickListener(this);
        mResetIv.setOnClickListener(this);
        mShareIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_action_back:
                finish();
                startActivity(new Intent(this,MeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            case R.id.iv_reset_setting:
                finish();
                startActivity(new Intent(this,MeResetActivity.class));
                break;
            case R.id.iv_share_setting:
                finish();
                startActivity(new Intent(this,MeShareActivity.class));
                break;
            case R.id.btn_quit:
                // Sign-out passes the application context to the helper's exit and then opens
                // HomeActivity; unlike the other entries, it does not finish this screen.
                UserInfoHelper.getHelper().exit(getApplicationContext());
                startActivity(new Intent(this,HomeActivity.class));
                break;
            default:
                break;
        }
    }
}
