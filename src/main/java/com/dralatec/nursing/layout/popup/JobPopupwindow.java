/*
 * Shows an employer's hiring details in a popup and offers SMS and dial actions to contact them.
 * The constructor inflates the layout, binds the views, then fills them from the HireInfo when one
 * is given. A null HireInfo leaves the layout's own content, and both actions then open with no
 * recipient. Each contact action in onClick is gated by the shared Order instance. Once launched,
 * it is logged as an analytics event and recorded through Order.setNumber.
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
import com.dralatec.nursing.model.HireInfo;
import com.dralatec.nursing.model.Order;
import com.dralatec.nursing.utils.DateUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 雇主信息布局
 * 
 *
 */
public class JobPopupwindow extends BasePopupWindow implements View.OnClickListener {
    private static final String TAG = "JobPopupwindow";

    private ImageView mHeadPortraitIv;
    private TextView mNameTv;
    private TextView mAddressTv;
    private TextView mGenderTv;
    private TextView mHouseTv;
    private TextView mPatientInfoTv;
    private TextView mDateFromTv;
    private TextView mDateToTv;
    private TextView mTimeFromTv;
    private TextView mTimeToTv;
    private TextView mPriceTv;
    private TextView mRemarksTv;
    private TextView mMealTv;
    private Button mCallPhoneBtn;
    private Button mLeaveMessageBtn;
    private ImageView mCloseWindowIv;

    private HireInfo mHireInfo;

    /**
     * 初始化 雇主信息视图
     * 
     * @param context
     * @param hireInfo
     */
    public JobPopupwindow(Context context, HireInfo hireInfo) {
        super(context);

        setAnimationStyle(R.style.PopwindowEnterExitAnimation);
        // This must come before the getView calls below, since they search the view inflated here.
        setContentView(R.layout.popup_employer_job);

        // Order is initialised here so that it is ready when onClick consults canUse and
        // setNumber.
        Order.getInstence().init(context);

        mHeadPortraitIv = getView(R.id.iv_head_portrait);
        mHeadPortraitIv.setImageResource(R.drawable.ic_employer_portrait);
        mNameTv = getView(R.id.tv_name);
        mAddressTv = getView(R.id.tv_map_popup_address);
        mGenderTv = getView(R.id.tv_gender);
        mHouseTv = getView(R.id.tv_if_provide_housing);
        mPatientInfoTv = getView(R.id.tv_patient_info);
        mDateFromTv = getView(R.id.tv_date_from);
        mDateToTv = getView(R.id.tv_date_to);
        mTimeFromTv = getView(R.id.tv_time_from);
        mTimeToTv = getView(R.id.tv_time_to);
        mPriceTv = getView(R.id.tv_nursing_price);
        mRemarksTv = getView(R.id.tv_employer_remarks);
        mRemarksTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The level badge in the shared layout is hidden in this popup.
        getView(R.id.iv_level).setVisibility(View.GONE);

        if (hireInfo != null) {
            mHireInfo = hireInfo;

            if (!TextUtils.isEmpty(hireInfo.getPhoto())) {
                ImageLoader.getInstance().displayImage(hireInfo.getPhoto(), mHeadPortraitIv);
            }

            String name;
            // A non-null alias wins even when it is empty. The nickname is used only when the
            // alias is null, and a null result shows as blank.
            if (hireInfo.getAlias() == null) {
                name = hireInfo.getNickname();
            } else {
                name = hireInfo.getAlias();
            }
            mNameTv.setText(name == null ? "" : name);
            mAddressTv.setText(hireInfo.getAddress() == null ? "" : hireInfo.getAddress());
            mGenderTv.setText("");
            mHouseTv.setText(hireInfo.isRoom() ? R.string.live_home : R.string.not_live_home);

            int patientInfoOp = hireInfo.getPatient();
            String[] patientInfoArray = mContext.getResources().getStringArray(R.array.array_patient_infos);
            // An index outside the array falls back to the last entry. With a five-entry array, an
            // index of 7 or -1 shows entry 4.
            if (patientInfoOp >= 0 && patientInfoOp < patientInfoArray.length) {
                mPatientInfoTv.setText(patientInfoArray[patientInfoOp]);
            } else {
                // 超出范围时显示最后一项
                mPatientInfoTv.setText(patientInfoArray[patientInfoArray.length - 1]);
            }
            mDateFromTv.setText(DateUtil.formatDate(hireInfo.getDateFrom()));
            mDateToTv.setText(DateUtil.formatDate(hireInfo.getDateTo()));
            mTimeFromTv.setText(hireInfo.getTimeFrom());
            mTimeToTv.setText(hireInfo.getTimeTo());
            setPriceText(hireInfo.getPrice());
            mRemarksTv.setText(hireInfo.getRemark() == null ? "" : hireInfo.getRemark());
        }

        mCallPhoneBtn = getView(R.id.btn_call_phone);
        mLeaveMessageBtn = getView(R.id.btn_leave_message);
        mCloseWindowIv = getView(R.id.tv_close_info_window);
        mCallPhoneBtn.setOnClickListener(this);
        mLeaveMessageBtn.setOnClickListener(this);
        mCloseWindowIv.setOnClickListener(this);
    }

    /**
     * 设置 服务价格 字符串
     * 
     * @param price 价格
     */
    private void setPriceText(String price) {
        // A null or empty price shows blank. A digits-only price such as "120" gets the unit
        // string appended. Anything else, like "120-150" or "12.5", is shown unchanged.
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
            dismiss();
            break;
        case R.id.btn_leave_message:
            // The messaging app is opened only when the shared Order allows it; otherwise the
            // click does nothing.
            if (Order.getInstence().canUse()) {
                // 跳转至系统短信中
                Intent smsIntent = null;

                // 填充发送方的手机号码
                if (mHireInfo != null) {
                    // The employer's phone becomes the smsto: recipient. Without a HireInfo the
                    // recipient is left empty.
                    smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mHireInfo.getPhone()));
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
                // The event name identifies an SMS to an employer, as opposed to the caregiver
                // popup's event.
                MobclickAgent.onEvent(mContext, "sms_to_boss");
                Order.getInstence().setNumber();
            }
            break;
        case R.id.btn_call_phone:
            // Also gated by Order. The NEW_TASK flag set below lets the dialer start even when
            // mContext is not an Activity.
            if (Order.getInstence().canUse()) {
                // 跳转至系统拨号界面
                Intent dialIntent;

                // 填充拨号界面的电话号码
                if (mHireInfo != null) {
                    // ACTION_DIAL only fills the number into the dialer and does not place the
                    // call. Without a HireInfo the dialer opens with no number.
                    dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mHireInfo.getPhone()));
                } else {
                    dialIntent = new Intent(Intent.ACTION_DIAL);
                }

                // 设置启动栈帧
                dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // 启动Activity
                mContext.startActivity(dialIntent);
                MobclickAgent.onEvent(mContext, "call_to_boss");
                Order.getInstence().setNumber();
            }
            break;
        }

    }
}
