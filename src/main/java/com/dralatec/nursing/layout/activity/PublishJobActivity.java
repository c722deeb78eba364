/*
 * Collects a job-hiring form and sends it to PublishJobController: who is hiring, an address with
 * coordinates, a date range, a time range, a patient option, a price, a remark and a lodging
 * toggle. Pickers are popups built by OptionsPwFactory, and each selection is routed back to a
 * field by the id of the tapped text view. The address comes from a location fix or from
 * LocationActivity's result, and coordinates of exactly (0, 0) count as no address everywhere.
 * When a cached HireInfo exists, publish() sends an update instead of a new post and
 * initFormData() refills the form from it. onChange and onError report the outcome; on success the
 * hire part of the last built form is cached.
 */
package com.dralatec.nursing.layout.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.dralatec.nursing.R;
import com.dralatec.nursing.controller.PublishJobController;
import com.dralatec.nursing.layout.popup.OptionsPopupWindow;
import com.dralatec.nursing.layout.popup.OptionsPwFactory;
import com.dralatec.nursing.layout.popup.adpater.OptionsAdapter;
import com.dralatec.nursing.model.AbstractEntity;
import com.dralatec.nursing.model.HireInfo;
import com.dralatec.nursing.model.JobInfoForm;
import com.dralatec.nursing.utils.DataChangeListener;
import com.dralatec.nursing.utils.DateUtil;
import com.dralatec.nursing.utils.Logger;
import com.dralatec.nursing.utils.UserInfoHelper;
import com.dralatec.nursing.view.MyToggleButton;

import java.util.Date;

/**
 * 发布招聘界面
 *
 */
public class PublishJobActivity extends PublishActivity implements DataChangeListener{
    /**
     * log tag
     */
    private static final String TAG = "PublishJobActivity";

    /**
     * 定位请求码
     */
    private final static int REQUEST_CODE_LOCATION = 1;

    // 选择框的选择位置
    private int mPatientInfoIndex = 0;

    // 经纬度
    private double mCurLatitude, mCurLongitude;

    /**
     * Holds the form most recently built by buildForm(), so that onChange can cache its hire part
     * once the send succeeds; it stays null until the first publish attempt gets past verify().
     */
    private JobInfoForm mJobInfoForm;

    /**
     * The text views that hold each value; their ids double as the keys that onOptionsSelect
     * switches on.
     */
    private TextView mAddressTv, // 地址
            mDateFromTv, // 日期从btn
            mDateToTv, // 日期到btn
            mTimeFromTv, // 时间从btn
            mTimeToTv, // 时间到btn
            mPatientInfoTv, // 病人信息btn
            mNursingPriceTv; // 护理价格btn

    private ImageView mAddressOptionsIv; // 地址选项btn

    private EditText mNameEt, // 名字
            mRemarkEt; // 备注

    private RelativeLayout mDateFromRelative, // 日期从区域
            mDateToRelative; // 日期到区域

    private LinearLayout mTimeFromLinear,    // 时间从区域
            mTimeToLinear,           // 时间到区域
            mPatientInfoOptionsLinear, // 病人信息选择区域
            mNursingPriceOptionsLinear; // 护理价格选择区域

    private MyToggleButton mHouseTb; // 可住宿btn

    private MyToggleButton mMealTb; // 不限餐btn

    /**
     * Replaced every time a picker opens; the select listener reads its adapter through this
     * field, so it always refers to the newest popup.
     */
    private OptionsPopupWindow mOptionsPw;

    private OptionsPwFactory mOptionsPwFactory;

    private PublishJobController mPublishController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView fills inherited views such as mInfoContainerLinear and mActionTitleTv, so it
        // comes after the super call.
        initView();
        mOptionsPwFactory = new OptionsPwFactory(this);
        // The activity passes itself to the controller, and it implements DataChangeListener with
        // onChange and onError.
        mPublishController = new PublishJobController(this,
                getApplicationContext());
        mJobInfoForm = null;
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first; ids not matched here fall to default and do
        // nothing.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_publish: // 发布按钮点击事件
                publish();
                break;
            case R.id.iv_address_options: // 地址选择按钮点击事件
                // 打开手机定位设备
                getLocation(REQUEST_CODE_LOCATION);
                break;
            case R.id.relative_date_from: // 输入开始日期
                // Each area opens a picker on its own text view, so the same view id comes back to
                // onOptionsSelect to say which field to set.
                showOptionsPopupWindow(mDateFromTv, OptionsPwFactory.OPTIONS_DATE);
                break;
            case R.id.relative_date_to: // 结束日期
                showOptionsPopupWindow(mDateToTv, OptionsPwFactory.OPTIONS_DATE);
                break;
            case R.id.linear_time_from: // 输入开始时间
                showOptionsPopupWindow(mTimeFromTv, OptionsPwFactory.OPTIONS_TIME);
                break;
            case R.id.linear_time_to: // 输入结束时间
                showOptionsPopupWindow(mTimeToTv, OptionsPwFactory.OPTIONS_TIME);
                break;
            case R.id.linear_patient_info_options: // 选择病人
                showOptionsPopupWindow(mPatientInfoTv, OptionsPwFactory.OPTIONS_PATIENT_INFOS);
                break;
            case R.id.linear_nursing_price_options: // 设置报价区域
                showOptionsPopupWindow(mNursingPriceTv, OptionsPwFactory.OPTIONS_NURSING_PRICE);
                break;
            default:
                break;
        }
    }

    /**
     * 接收地址
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location != null) {
            if (TextUtils.isEmpty(mAddressTv.getText())) { // 只有地址为空才从定位中获取
                // 显示当前检测的地址
                Logger.d(TAG, "Show current located address");
                // The coordinates are stored before setAddress(), because setAddress() decides
                // from them whether to show the text.
                mCurLatitude = location.getLatitude();
                mCurLongitude = location.getLongitude();
                setAddress(location.getAddrStr());
            }
            // Updates stop after the first non-null fix, even when a typed or restored address was
            // kept; a null fix leaves them running.
            stopLocation();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or empty result changes nothing, so the earlier address and coordinates
        // stay.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_CODE_LOCATION) {
                // The address is read under a literal key, while the coordinates use
                // LocationActivity's constants.
                String address = data.getStringExtra("param_address");
                // Missing extras default to 0. If both coordinates come back as 0, setAddress()
                // blanks the address and verify() rejects the form.
                mCurLatitude = data.getDoubleExtra(LocationActivity.PARAM_LAT, 0);
                mCurLongitude = data.getDoubleExtra(LocationActivity.PARAM_LNG, 0);
                Logger.i(TAG, "Latitude : " + mCurLatitude + " , longitude : "
                        + mCurLongitude);
                setAddress(address);
            }
        }
    }

    /**
     * 初始化试图
     */
    private void initView() {
        // The form layout is inflated into the shared container first, so every getView lookup
        // below can find its view.
        mLayoutInflater.inflate(R.layout.include_form_job, mInfoContainerLinear);
        mActionTitleTv.setText(R.string.find_nurse);
        mAddressTv = getView(R.id.tv_address);
        mDateFromTv = getView(R.id.tv_date_from);
        mDateToTv = getView(R.id.tv_date_to);
        mTimeFromTv = getView(R.id.tv_time_from);
        mTimeToTv = getView(R.id.tv_time_to);
        mDateFromRelative = getView(R.id.relative_date_from);
        mDateToRelative = getView(R.id.relative_date_to);
        mTimeFromLinear = getView(R.id.linear_time_from);
        mTimeToLinear = getView(R.id.linear_time_to);
        mNameEt = getView(R.id.et_employer_name);
        mPatientInfoOptionsLinear = getView(R.id.linear_patient_info_options);
        mPatientInfoTv = getView(R.id.tv_patient_info);
        mNursingPriceOptionsLinear = getView(R.id.linear_nursing_price_options);
        mNursingPriceTv = getView(R.id.tv_nursing_price);
        mRemarkEt = getView(R.id.et_employer_remarks);
        mHouseTb = getView(R.id.tgb_house);
        mAddressOptionsIv = getView(R.id.iv_address_options);

        mHouseTb.setChecked(false); // 默认为false
        // 初始化日期框为系统当前日期
        String curDate = DateUtil.formatDate(new Date());
        // Both dates start at today, which already meets the rules of setDateFrom (not before
        // today) and setDateTo (not before the start).
        mDateFromTv.setText(curDate);
        mDateToTv.setText(curDate);
        // 设置事件监听
        mDateFromRelative.setOnClickListener(this);
        mDateToRelative.setOnClickListener(this);
        mTimeFromLinear.setOnClickListener(this);
        mTimeToLinear.setOnClickListener(this);
        mPatientInfoOptionsLinear.setOnClickListener(this);
        mNursingPriceOptionsLinear.setOnClickListener(this);
        mAddressOptionsIv.setOnClickListener(this);

        mRemarkEt.setMovementMethod(ScrollingMovementMethod.getInstance()); // 开启滚动
    }

    /**
     * 初始化表格的数据
     */
    private void initFormData() {
        // The cached hire info from an earlier publish; when it is null the form keeps the
        // defaults set in initView.
        HireInfo hireInfo = UserInfoHelper.getHelper().getHireInfo();
        if (hireInfo != null) {
            mNameEt.setText(hireInfo.getAlias());
            // Stored dates are formatted back into the same text format that buildForm turns into
            // longs with dateToLong.
            mDateFromTv.setText(DateUtil.formatDate(hireInfo.getDateFrom()));
            mDateToTv.setText(DateUtil.formatDate(hireInfo.getDateTo()));
            mTimeFromTv.setText(hireInfo.getTimeFrom());
            mTimeToTv.setText(hireInfo.getTimeTo());
            mHouseTb.setChecked(hireInfo.isRoom());
            String[] patientInfos = getResources().getStringArray(R.array.array_patient_infos);
            int patientInfoIndex = hireInfo.getPatient();
            mPatientInfoIndex = patientInfoIndex;
            // An index outside the array shows the last entry instead; with four entries, index 2
            // shows entry 2, while -1 or 4 shows entry 3.
            if(patientInfoIndex >= 0 && patientInfoIndex < patientInfos.length) {
                mPatientInfoTv.setText(patientInfos[patientInfoIndex]);
            } else {
                mPatientInfoTv.setText(patientInfos[patientInfos.length - 1]);
            }
            // An empty stored price leaves the current price text as it is.
            if (!TextUtils.isEmpty(hireInfo.getPrice())) {
                mNursingPriceTv.setText(hireInfo.getPrice());
            }
            mRemarkEt.setText(hireInfo.getRemark());
            // Yheight is read as latitude and Xheight as longitude, the same mapping buildForm
            // writes.
            mCurLatitude = hireInfo.getYheight();
            mCurLongitude = hireInfo.getXheight();
            Logger.d(TAG, "Get latitude and longitude : "
                    + hireInfo.getYheight() + " , " + hireInfo.getXheight());
            // Called after the coordinates are restored, so a stored (0, 0) blanks the restored
            // address.
            setAddress(hireInfo.getAddress());
        }
    }

    /**
     * Coordinates of exactly (0, 0) mean "no location", so the address text is cleared rather than
     * shown. verify() applies the same rule, so a visible address always has usable coordinates
     * behind it.
     */
    private void setAddress(String address) {
        // Exact equality, so a point that only comes near zero still counts as a real location.
        if(mCurLatitude == 0 && mCurLongitude == 0) {
            mAddressTv.setText("");
        } else {
            // A null address shows as empty text instead of the string "null".
            mAddressTv.setText(address == null ? "" : address);
        }
    }

    /**
     * 打开选择器
     *
     * @param locationView
     * @param type
     */
    private void showOptionsPopupWindow(View locationView, int type) {
        // 根据选项框弹出框类型和默认选择的选择项创建
        mOptionsPw = mOptionsPwFactory.create(type, 0);
        // A fresh popup opens with item 0 selected, so earlier choices are not preselected; the
        // listener is attached to this new instance.
        mOptionsPw
                .setOnOptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {

                    @Override
                    public void onOptionsSelect(View view, int option1,
                                                int option2, int option3) {
                        // The switch matches the ids of the text views that onClick passes as
                        // anchors.
                        if (view != null) {
                            // Read from the field when the selection arrives, which is the popup
                            // opened last.
                            OptionsAdapter adapter = mOptionsPw.getAdapter();
                            switch (view.getId()) {
                                case R.id.tv_date_from: // 开始日期
                                    // Date pickers give three column strings, year, month and day,
                                    // which setDateFrom and setDateTo join and check.
                                    setDateFrom(adapter.getOption1Data(option1),
                                            adapter.getOption2Data(option2),
                                            adapter.getOption3Data(option3));
                                    break;
                                case R.id.tv_date_to: // 结束日期
                                    setDateTo(adapter.getOption1Data(option1),
                                            adapter.getOption2Data(option2),
                                            adapter.getOption3Data(option3));
                                    break;
                                case R.id.tv_time_from: // 开始时间
                                case R.id.tv_time_to: // 结束时间
                                    // Both time fields share one branch and write the padded text
                                    // straight into the tapped view.
                                    String time = buildTime(
                                            adapter.getOption1Data(option1),
                                            adapter.getOption2Data(option2));
                                    ((TextView) view).setText(time);
                                    break;
                                case R.id.tv_nursing_price: // 护理价格
                                    // Price pickers use only the first column.
                                    mNursingPriceTv.setText(adapter
                                            .getOption1Data(option1));
                                    break;
                                case R.id.tv_patient_info: // 病人信息
                                    mPatientInfoTv.setText(adapter
                                            .getOption1Data(option1));
                                    // The picker records its index, as initFormData the stored one. buildForm()
                                    // sends this index, not the displayed text.
                                    mPatientInfoIndex = option1;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });

        mOptionsPw
                .showAtLocation(locationView, Gravity.BOTTOM, 0, 0);
    }

    // 合并时间
    private String buildTime(String hour, String minute) {
        // Each part is zero-padded only when it is one character long; hour "9" and minute "5"
        // give "09:05", while "12" and "30" give "12:30".
        StringBuilder sb = new StringBuilder();
        if (hour.length() == 1) {
            sb.append("0");
        }
        sb.append(hour).append(":");
        if (minute.length() == 1) {
            sb.append("0");
        }
        sb.append(minute);

        return sb.toString();
    }

    /**
     * 设置结束日期
     *
     * @param year
     * @param month
     * @param day
     */
    private void setDateTo(String year, String month, String day) {
        String dateTo = buildDate(year, month, day);
        String dateFrom = mDateFromTv.getText().toString();
        // A result of 0 or more means the end is not before the start; otherwise the old end stays
        // and a toast explains why.
        int result = DateUtil.compareDate(dateTo, dateFrom); // 结束日期大于等于开始日期
        if (result >= 0) {
            mDateToTv.setText(dateTo);
        } else {
            showToast(getString(R.string.exception_date_to));
        }
    }

    /**
     * 设置开始日期
     *
     * @param year
     * @param month
     * @param day
     */
    private void setDateFrom(String year, String month, String day) {
        String dateFrom = buildDate(year, month, day);
        // Today is formatted the same way as the date fields, so compareDate compares like with
        // like.
        String curDate = DateUtil.formatDate(new Date());
        int result = DateUtil.compareDate(dateFrom, curDate); // 开始日期大于等于当前日期
        if (result >= 0) {
            mDateFromTv.setText(dateFrom);
            // A new start later than the current end (result 1) drags the end along; with an end
            // of the 10th and a new start of the 12th, both show the 12th.
            result = DateUtil.compareDate(dateFrom, mDateToTv.getText()
                    .toString()); // 结束日期小于开始日期，重新设置结束日期
            if (result == 1) {
                mDateToTv.setText(dateFrom);
            }
        } else {
            showToast(getString(R.string.exception_date_from));
        }
    }

    /**
     * 获取当前输入对象的实体类对象
     *
     * @return
     */
    private JobInfoForm buildForm() {
        // A new form is built on each call from what the views show right now, not from cached
        // data.
        JobInfoForm jobForm = new JobInfoForm();
        // 地址
        jobForm.getHire().setAddress(mAddressTv.getText().toString());
        // 名字
        jobForm.getHire().setAlias(mNameEt.getText().toString());
        // 开始日期
        jobForm.getHire().setDateFrom(
                DateUtil.dateToLong(mDateFromTv.getText().toString()));
        // 结束日期
        jobForm.getHire().setDateTo(
                DateUtil.dateToLong(mDateToTv.getText().toString()));
        // 时间
        jobForm.getHire().setTimeFrom(mTimeFromTv.getText().toString());
        jobForm.getHire().setTimeTo(mTimeToTv.getText().toString());
        jobForm.getHire().setMeal(false);
        // 病人信息
        jobForm.getHire().setPatient(mPatientInfoIndex);
        Logger.d(TAG, "Patient inforamtion : " + mPatientInfoIndex);
        // 护理价格
        if(!TextUtils.isEmpty(mNursingPriceTv.getText().toString())) {
            jobForm.getHire().setPrice(mNursingPriceTv.getText().toString());
        }
        // 经度
        jobForm.getHire().setXheight(mCurLongitude);
        // 纬度
        jobForm.getHire().setYheight(mCurLatitude);
        // 备注
        jobForm.getHire().setRemark(mRemarkEt.getText().toString());
        // 住宿
        jobForm.getHire().setRoom(mHouseTb.isChecked());
        // Kept so that onChange can cache exactly what was sent.
        mJobInfoForm = jobForm;
        return jobForm;
    }

    /**
     * 发布招聘信息
     */
    private void publish() {
        // Nothing is built or sent unless every check passes, and verify shows its own toast on
        // failure.
        if (verify()) {
            // The dialog is dismissed in onChange or onError, and only while mIsActive is true.
            showProgressDialog(
                    "", "Please wait ...");
            JobInfoForm form = buildForm();
            // A cached hire info means one was published before, so the form goes out as an update
            // instead of a new post.
            if(UserInfoHelper.getHelper().getHireInfo() != null) {
                Logger.d(TAG, "Update hire information.");
                mPublishController.update(form);
            } else {
                Logger.d(TAG, "Publish hire information.");
                mPublishController.publish(form);
            }
        }
    }

    /**
     * 发布前对数据的检测
     *
     * @return
     */
    private boolean verify() {
        // Checks run in order and stop at the first failure with one toast; only the name field
        // takes focus.
        if (TextUtils.isEmpty(mNameEt.getText())) {
            showToast(getString(R.string.exception_employer_name_not_empty));
            mNameEt.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(mPatientInfoTv.getText())) {
            showToast(getString(R.string.exception_employer_state_not_empty));
            return false;
        }
        if (TextUtils.isEmpty(mNursingPriceTv.getText())) {
            showToast(getString(R.string.exception_price_not_empty));
            return false;
        }
        // 经纬度都为0时视为没有地址
        if(mCurLatitude == 0 && mCurLongitude == 0) {
            showToast(getString(R.string.exception_address_not_null));
            return false;
        }

        return true;
    }

    @Override
    public void onChange(AbstractEntity data) {
        // 缓存发布的招聘信息
        if(mJobInfoForm != null) {
            UserInfoHelper.getHelper().setHireInfo(mJobInfoForm.getHire());    // 保存招聘信息
        }
        // The dialog and success view are touched only while the screen is active.
        if(mIsActive) {
            dismissProgressDialog();
            showPublishSuccess();
        }
    }

    @Override
    public void onError(int code) {
        if(mIsActive) {
            dismissProgressDialog();
            if(code == 205) {   // content error
                showToast(getString(R.string.exception_publish_content_error));
            } else {    // other error
                // Any code other than 205 is put into the failure message so the user sees it.
                showToast(getString(R.string.exception_publish_failed, code));
            }
        }
    }

    @Override
    protected void onUpdateDataSuccess() {
        // 下载获取的个人信息成功
        Logger.i(TAG, "Update job information successfully.");
        // Refills the form from the hire info cached by UserInfoHelper; when none is cached the
        // fields keep what they had.
        initFormData(); // 初始化表单信息
    }

    @Override
    protected void onUpdateDataError(int code) {
        // 下载获取个人信息失败
        Logger.i(TAG, "Update job information failed.");
        // The error code is shown in brackets after the message.
        showToast("获取信息失败 [" + code + "]");
    }
}
