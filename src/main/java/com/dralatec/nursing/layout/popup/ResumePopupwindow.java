/*
 * Shows a caregiver's résumé in a popup, with SMS and dial actions to contact them. The
 * constructor inflates the layout, binds the views and fills them from the WorkInfo when one is
 * given. Fields with unexpected codes keep whatever the layout shows. The class keeps its own
 * mContext, set to the same context as the base field, and uses it for strings and launches. Each
 * contact action in onClick is gated by the shared Order instance. Once launched, it is logged as
 * an analytics event and recorded through Order.setNumber.
 */
package com.dralatec.nursing.layout.popup;

import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralatec.nursing.R;
import com.dralatec.nursing.model.Order;
import com.dralatec.nursing.model.WorkInfo;
import com.dralatec.nursing.utils.Logger;
import com.umeng.analytics.MobclickAgent;

/**
 * 阿姨简历 信息布局
 * 
 *
 */
public class ResumePopupwindow extends BasePopupWindow implements View.OnClickListener {

    private static final String TAG = "ResumePopupwindow";

    private ImageView mHeadPortraitIv;
    private TextView mNameTv;
    private TextView mAddressTv;
    private TextView mGenderTv;
    private TextView mWorkHoursTv;
    private TextView mAgeTv;
    private ImageView mLevelIv;
    private TextView mHouseTv;
    private TextView mPriceTv;
    private TextView mSelfIntroTv;
    private TextView mMealTv;
    private Button mCallPhoneBtn;
    private Button mLeaveMessageBtn;
    private ImageView mCloseWindowIv;

    private WorkInfo mWorkInfo;
    private Context mContext;

    /**
     * 初始化 阿姨简历视图
     * 
     * @param context
     * @param info
     */
    public ResumePopupwindow(Context context, WorkInfo info) {
        super(context);
        // This field hides BasePopupWindow.mContext; both hold the constructor's context.
        mContext = context;

        setAnimationStyle(R.style.PopwindowEnterExitAnimation);
        setContentView(R.layout.popup_nurse_resume);

        // Order is initialised here so that it is ready when onClick consults canUse and
        // setNumber.
        Order.getInstence().init(context);

        mHeadPortraitIv = getView(R.id.iv_head_portrait);
        mHeadPortraitIv.setImageResource(R.drawable.ic_nurse_portrait);
        mNameTv = getView(R.id.tv_name);
        mAddressTv = getView(R.id.tv_map_popup_address);
        mGenderTv = getView(R.id.tv_gender);
        mWorkHoursTv = getView(R.id.tv_work_hours);
        mAgeTv = getView(R.id.tv_age);
        mLevelIv = getView(R.id.iv_level);
        mHouseTv = getView(R.id.tv_if_provide_housing);
        mPriceTv = getView(R.id.tv_nursing_price);
        mSelfIntroTv = getView(R.id.tv_self_intro);
        mSelfIntroTv.setMovementMethod(ScrollingMovementMethod.getInstance());

        if (info != null) {
            mWorkInfo = info;
            mNameTv.setText(info.getName() == null ? "" : info.getName());

            Logger.d(TAG, "Address : " + info.getAddress());
            Logger.d(TAG, "Location : " + info.getLocation());

            // The address view shows the location, not the address that is only logged above.
            mAddressTv.setText(info.getLocation() == null ? "" : info.getLocation());
            mGenderTv.setText("");
            // An age of zero or less leaves the age view as the layout set it; otherwise it shows,
            // for example, "45岁".
            if (info.getAge() > 0) {
                mAgeTv.setText(info.getAge() + "岁");
            }

            Logger.d(TAG, "Photo : " + info.getPhoto());
            // A photo URL takes precedence. Without one, sex picks a bundled portrait: empty keeps
            // the nurse image, a value that parses to 1 picks the employer image, and any other
            // number picks the nurse image.
            if (!TextUtils.isEmpty(info.getPhoto())) {
                ImageLoader.getInstance().displayImage(info.getPhoto(), mHeadPortraitIv);
            } else if (TextUtils.isEmpty(info.getSex())) {
                mHeadPortraitIv.setImageResource(R.drawable.ic_nurse_portrait);
            } else {
                mHeadPortraitIv.setImageResource(Byte.parseByte(info.getSex()) == 1 ? R.drawable.ic_employer_portrait
                        : R.drawable.ic_nurse_portrait);
            }
            // Levels 1, 2 and 3 pick the junior, senior and nurse badges. Any other level keeps
            // the layout's image.
            if (info.getLevel() == 1) {
                mLevelIv.setImageResource(R.drawable.ic_level_junior);
            } else if (info.getLevel() == 2) {
                mLevelIv.setImageResource(R.drawable.ic_level_senior);
            } else if (info.getLevel() == 3) {
                mLevelIv.setImageResource(R.drawable.ic_level_nurse);
            }

            mHouseTv.setText(info.isRoom() ? R.string.live_home : R.string.not_live_home);

            // Work-time codes 1, 2 and 3 pick the all-day, day and night labels. Other codes leave
            // the text as the layout set it.
            switch (info.getWorkTime()) {
            case 1:
                mWorkHoursTv.setText(R.string.working_all_day);
                break;
            case 2:
                mWorkHoursTv.setText(R.string.working_day);
                break;
            case 3:
                mWorkHoursTv.setText(R.string.working_night);
                break;
            }

            setPriceText(info.getPrice());
            mSelfIntroTv.setText(info.getInterview() == null ? "" : info.getInterview());
        }

        mCallPhoneBtn = getView(R.id.btn_call_phone);
        mLeaveMessageBtn = getView(R.id.btn_leave_message);
        mCallPhoneBtn.setOnClickListener(this);
        mLeaveMessageBtn.setOnClickListener(this);

        mCloseWindowIv = getView(R.id.tv_close_info_window);
        mCloseWindowIv.setOnClickListener(this);
    }

    /**
     * 设置 服务价格 字符串
     * 
     * @param price 价格
     */
    private void setPriceText(String price) {
        // A null or empty price shows blank. A digits-only price like "200" gets the unit string
        // appended. Values such as "200-300" are shown unchanged.
        if (TextUtils.isEmpty(price)) {
            mPriceTv.setText("");
        } else if (TextUtils.isDigitsOnly(price)) {
            mPriceTv.setText(price + mContext.getString(R.string.price_unit));
        } else {
            mPriceTv.setText(price);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_close_info_window:
            // 关闭信息视图
            dismiss();
            break;
        case R.id.btn_leave_message:
            // The messaging app is opened only when the shared Order allows it; otherwise the
            // click does nothing.
            if (Order.getInstence().canUse()) {
                // 跳转至系统短信中
                Intent smsIntent = null;

                // 填充发送方的手机号码
                if (mWorkInfo != null) {
                    // The caregiver's phone becomes the smsto: recipient. Without a WorkInfo the
                    // recipient is left empty.
                    smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mWorkInfo.getPhone()));
                } else {
                    smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                }
                // 填充消息体
                smsIntent.putExtra("sms_body", "");
                // 启动Activity
                // Without a messaging app nothing opens and no use is counted.
                try {
                    mContext.startActivity(smsIntent);
                } catch (ActivityNotFoundException e) {
                    break;
                }
                // The event name identifies an SMS to a caregiver, as opposed to the employer
                // popup's event.
                MobclickAgent.onEvent(mContext, "sms_to_nurse");
                Order.getInstence().setNumber();
            }
            break;
        case R.id.btn_call_phone:
            // Also gated by Order. The NEW_TASK flag set below lets the dialer start even when
            // mContext is not an Activity.
            if (Order.getInstence().canUse()) {
                // 跳转至系统拨号界面
                Intent dialIntent = null;

                // 填充拨号界面的电话号码
                if (mWorkInfo != null) {
                    // ACTION_DIAL only fills the number into the dialer and does not place the
                    // call. Without a WorkInfo the dialer opens with no number.
                    dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mWorkInfo.getPhone()));
                } else {
                    dialIntent = new Intent(Intent.ACTION_DIAL);
                }

                // 设置启动栈帧
                dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // 启动Activity
                mContext.startActivity(dialIntent);
                MobclickAgent.onEvent(mContext, "call_to_nurse");
                Order.getInstence().setNumber();
            }
            break;
        }

    }
}
