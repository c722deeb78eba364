/*
 * Profile hub: each time it comes to the front it shows a spinner and asks UserInfoController to
 * refresh the user data. The controller replies through onChange, which fills the avatar and name,
 * or through onError, which shows the error code. Row clicks open the job, info, settings,
 * feedback and about screens. Resume and pause are also reported to the analytics agent in
 * matching pairs.
 */
package com.dralatec.nursing.layout.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dralatec.nursing.R;
import com.dralatec.nursing.controller.UserInfoController;
import com.dralatec.nursing.layout.BaseActivity;
import com.dralatec.nursing.model.AbstractEntity;
import com.dralatec.nursing.model.UserInfo;
import com.dralatec.nursing.utils.DataChangeListener;
import com.dralatec.nursing.utils.Logger;
import com.dralatec.nursing.utils.UserInfoHelper;
import com.umeng.analytics.MobclickAgent;

public class MeActivity extends BaseActivity implements View.OnClickListener,
        DataChangeListener {

    private static final String TAG = "MeActivity";

    /* 信息 */
    private RelativeLayout mMeInfoRelative;
    /* 设置 */
    private RelativeLayout mMeSettingRelative;
    /* 招聘信息 */
    private RelativeLayout mRecruitmentRelative;
    /* 反馈 */
    private RelativeLayout mMeFeedbackRelative;
    /* 关于 */
    private RelativeLayout mMeAboutRelative;

    /* 返回键 */
    private TextView mActionBackTv;

    /* 个人头像 */
    private ImageView mMePicIv;
    /* 姓名 */
    private TextView mNameTv;

    /**
     * Portrait cached by the helper; when present, it is used in place of a network load.
     */
    private Bitmap mUploadPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me);
        mRecruitmentRelative = getView(R.id.relative_me_recruitment_info);
        mMeInfoRelative = getView(R.id.relative_me_info);
        mMeSettingRelative = getView(R.id.relative_me_setting);
        mMeFeedbackRelative = getView(R.id.relative_me_feedback);
        mMeAboutRelative = getView(R.id.relative_me_about);
        mActionBackTv = (TextView) findViewById(R.id.iv_action_back);

        mMePicIv = getView(R.id.riv_mine_head);
        mNameTv = getView(R.id.tv_me_name);
        // 添加监听事件
        mRecruitmentRelative.setOnClickListener(this);
        mMeInfoRelative.setOnClickListener(this);
        mMeSettingRelative.setOnClickListener(this);
        mMeFeedbackRelative.setOnClickListener(this);
        mMeAboutRelative.setOnClickListener(this);
        mActionBackTv.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume means changes made in sub-screens show up on return.
        updateData();

        MobclickAgent.onResume(this);
    }

    /**
     * 启动对话框，并请求数据(更新本页数据)
     */
    private void updateData() {
        showProgressDialog(null, "正在更新数据");
        // The controller reports back to this activity's onChange or onError, and either one
        // closes the spinner.
        new UserInfoController(this, getApplicationContext()).getUserInfo();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // 显示之前的图片
        UserInfo userInfo = UserInfoHelper.getHelper().getUserInfo();
        // Avatar choice in order: cached bitmap, then the profile photo URL, then the default
        // image.
        mUploadPhoto = UserInfoHelper.getHelper().getDataHelper().getPortrait();
        if (mUploadPhoto != null) {
            mMePicIv.setImageBitmap(mUploadPhoto);
        } else if (userInfo != null
                && !TextUtils.isEmpty(userInfo.getPhoto())) {
            // 加载网络头像，成功后保存在DatabaseHelper中
            ImageLoader.getInstance().displayImage(userInfo.getPhoto(),
                    mMePicIv, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri,
                                View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                FailReason failReason) {
                            // A failed load falls back to the default image.
                            mMePicIv.setImageDrawable(getResources()
                                    .getDrawable(R.drawable.ic_default_nurse));
                        }

                        @Override
                        public void onLoadingComplete(String imageUri,
                                View view, Bitmap loadedImage) {
                            // 显示加载的头像
                            mMePicIv.setImageBitmap(loadedImage);
                            // 保存在DatabaseHelper
                            UserInfoHelper.getHelper().getDataHelper()
                                    .setPortrait(loadedImage);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri,
                                View view) {

                        }
                    });
            mMePicIv.setTag(userInfo.getPhoto());
        } else {
            mMePicIv.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_default_nurse));
        }
        if (userInfo != null) {
            // A null nickname falls back to the phone number; an empty nickname is still shown as
            // is.
            mNameTv.setText(userInfo.getNickname() == null ? userInfo
                    .getPhone() : userInfo.getNickname());
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.d(TAG, "onStop");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_action_back:
            finish();
            break;
        
        case R.id.relative_me_recruitment_info:
            Intent jobIntent = new Intent(MeActivity.this, MeJobActivity.class);
            startActivity(jobIntent);
            break;
        case R.id.relative_me_info:
            startActivity(new Intent(this, MeInfoActivity.class));
            break;
        case R.id.relative_me_setting:
            startActivity(new Intent(this, MeSettingActivity.class));
            break;
        case R.id.relative_me_feedback:
            startActivity(new Intent(this, MeFeedBackActivity.class));
            break;
        case R.id.relative_me_about:
            startActivity(new Intent(this, MeAboutActivity.class));
            break;
        default:
            break;
        }
    }

    @Override
    public void onChange(AbstractEntity entity) {
        // The spinner closes before the view is redrawn from the helper's user info.
        dismissProgressDialog();
        // 更新数据显示
        initData();
    }

    @Override
    public void onError(int code) {
        dismissProgressDialog();
        // The numeric code is put in brackets; for example, code 3 shows "更新数据失败[3]".
        Toast.makeText(this, "更新数据失败[" + code + "]", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
