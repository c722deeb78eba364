/*
 * Lets a signed-in user change their password by entering the old one and the new one twice. A
 * confirm click checks that the two new entries match and locks every input. It then sends the
 * cached phone number with the old and new passwords through a reset controller. Either callback
 * unlocks the inputs, and only success closes the screen.
 */
package com.dralatec.nursing.layout.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dralatec.nursing.R;
import com.dralatec.nursing.controller.ResetSecretController;
import com.dralatec.nursing.layout.BaseActivity;
import com.dralatec.nursing.model.AbstractEntity;
import com.dralatec.nursing.model.UserInfo;
import com.dralatec.nursing.utils.DataChangeListener;
import com.dralatec.nursing.utils.UserInfoHelper;

public class MeResetActivity extends BaseActivity implements View.OnClickListener {
    protected TextView mSecretBackTv;
    protected TextView mSecretTitleTv;
    /**
     * Taken from the cached user info; it stays null when none is cached and is then sent as null.
     */
    protected String phone;
    protected EditText mSecretOldPwdEt;
    protected EditText mSecretNewPwdEt;
    protected EditText mSecretConfirmPwdEt;
    protected Button mConfirmBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // The title is set after initView because that is where mSecretTitleTv is assigned.
        mSecretTitleTv.setText(R.string.reset_secret);
    }

    private void initView() {
        setContentView(R.layout.activity_reset_secret);

        UserInfo userInfo = UserInfoHelper.getHelper().getUserInfo();
        mSecretBackTv = this.getView(R.id.iv_action_back);
        mSecretTitleTv = this.getView(R.id.tv_action_title);
        if (userInfo != null) {
            phone = userInfo.getPhone();
        }
        mSecretOldPwdEt = this.getView(R.id.et_reset_old_password);
        mSecretNewPwdEt = this.getView(R.id.et_reset_new_password);
        mSecretConfirmPwdEt = this.getView(R.id.et_reset_confirm_pwd);
        mConfirmBtn = this.getView(R.id.btn_confirm);

        mConfirmBtn.setOnClickListener(this);
        mSecretBackTv.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_action_back:
                finish();
                // Back opens the settings screen as a new activity without intent flags, after
                // finishing this one.
                startActivity(new Intent(this, MeSettingActivity.class));
                break;
            case R.id.btn_confirm:
                // A mismatch stops here, before changeStatusLock, so the fields stay editable for
                // a retry.
                if (!mSecretNewPwdEt.getText().toString().equals(mSecretConfirmPwdEt.getText().toString())) {
                    Toast.makeText(this, "输入密码不一致", Toast.LENGTH_LONG).show();
                    return;
                }
                // Inputs and the back arrow stay disabled until the controller calls onChange or
                // onError, which blocks a second request or leaving while one is running.
                changeStatusLock();
                ResetSecretController reset = new ResetSecretController(
                        new DataChangeListener() {
                            @Override
                            public void onChange(AbstractEntity abstractEntity) {
                                changeStatusOpen();
                                Toast.makeText(MeResetActivity.this, "新密码设置成功", Toast.LENGTH_LONG).show();
                                // Success closes this screen without starting the settings screen,
                                // unlike the back arrow.
                                MeResetActivity.this.finish();
                            }

                            @Override
                            public void onError(int errorCode) {
                                changeStatusOpen();
                                Toast.makeText(MeResetActivity.this, "重置密码失败，错误码" + errorCode, Toast.LENGTH_LONG).show();
                            }
                        },
                        this.getApplicationContext());
                String oldPsd = mSecretOldPwdEt.getText().toString();
                String newPsd = mSecretNewPwdEt.getText().toString();

                reset.send(phone, oldPsd, newPsd);
                break;
            default:
                break;
        }
    }

    /**
     * Focusability is switched along with enabled state for the back arrow and the confirm button;
     * changeStatusOpen undoes exactly these steps.
     */
    private void changeStatusLock() {
        mSecretBackTv.setEnabled(false);
        mSecretBackTv.setFocusable(false);
        mSecretOldPwdEt.setEnabled(false);
        mSecretNewPwdEt.setEnabled(false);
        mSecretConfirmPwdEt.setEnabled(false);
        mConfirmBtn.setEnabled(false);
        mConfirmBtn.setFocusable(false);
    }

    private void changeStatusOpen() {
        mSecretBackTv.setEnabled(true);
        mSecretBackTv.setFocusable(true);
        mSecretOldPwdEt.setEnabled(true);
        mSecretNewPwdEt.setEnabled(true);
        mSecretConfirmPwdEt.setEnabled(true);
        mConfirmBtn.setEnabled(true);
        mConfirmBtn.setFocusable(true);
    }
}
