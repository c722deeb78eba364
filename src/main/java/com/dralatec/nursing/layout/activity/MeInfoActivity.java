/*
 * Lets the user view and edit their profile: nickname, birthday, location, sex and a round
 * portrait photo. onCreate binds the views and then fetches the profile from the server, and
 * initFormData fills the form only once that fetch succeeds. A portrait goes from a popup choice
 * to the camera or gallery, returns in onActivityResult, and is compressed, cropped and uploaded;
 * the uploaded URL is kept in the image view's tag. Saving turns the form into a UserInfo and
 * sends it through ModifyUserInfoController, which reports back to this activity's onChange or
 * onError. The sex flag, the portrait bitmap and that tag are shared between these steps.
 */
package com.dralatec.nursing.layout.activity;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralatec.engine.volley.VolleyError;
import com.dralatec.nursing.R;
import com.dralatec.nursing.controller.ModifyUserInfoController;
import com.dralatec.nursing.controller.UserInfoController;
import com.dralatec.nursing.layout.BaseActivity;
import com.dralatec.nursing.layout.popup.OptionsPopupWindow;
import com.dralatec.nursing.layout.popup.OptionsPwFactory;
import com.dralatec.nursing.layout.popup.adpater.OptionsAdapter;
import com.dralatec.nursing.model.AbstractEntity;
import com.dralatec.nursing.model.UploadEntity;
import com.dralatec.nursing.model.UserInfo;
import com.dralatec.nursing.upload.UploadHelper;
import com.dralatec.nursing.upload.UploadTask;
import com.dralatec.nursing.utils.DataChangeListener;
import com.dralatec.nursing.utils.DateUtil;
import com.dralatec.nursing.utils.Logger;
import com.dralatec.nursing.utils.UserInfoHelper;
import com.dralatec.nursing.utils.Util;

import java.io.File;

public class MeInfoActivity extends BaseActivity implements DataChangeListener, UploadTask.UploadListener,
        View.OnClickListener {

    private static final String TAG = "MeInfoActivity";
    /** 从图库获取头像 */
    private static final int GET_FROM_STORE = 1;
    /** 從相机取头像 */
    private static final int GET_FROM_CAMERA = 0;
    /** 从相机中抓取图片请求码 */
    private static final int REQUEST_CODE_CAMERA = 2;
    /** 从图库中抓取图片请求码 */
    private static final int REQUEST_CODE_STORE = 3;
    /** 定位请求码 */
    private static final int REQUEST_CODE_LOCATION = 1;
    /**
     * Passed to compressImage as both size bounds and to getCroppedRoundBitmap as the crop
     * diameter.
     */
    private static final int PHOTO_DIAMETER = 300;
    private TextView mActionBackTv;

    private TextView mActionTitleTv;
    private ImageView mMePicIv;
    private EditText mNameEt;
    private TextView mBirthdayTv;
    private TextView mAddressTv;
    private TextView mSexTv;

    private ImageView mBirthdayOptionsIv;
    private ImageView mAddressOptionsIv;
    private ImageView mSexOptionsIv;

    /**
     * false means woman and is sent as "0". Set from the stored sex, then by the sex popup.
     */
    private Boolean mSex = false;// 默认性别为女
    /**
     * Built with this activity as its listener, so the result of save arrives in onChange or
     * onError below.
     */
    private ModifyUserInfoController mModifyUserInfoController;
    private TextView mActionSaveTv;


    private OptionsPwFactory mOptionsPwFactory;
    /**
     * Holds the most recent options popup so its selection listener and selectPicture can reach
     * it; each call to showOptionsPopupWindow replaces it.
     */
    private OptionsPopupWindow mOptionsPw;

    // 性别选择面板
    private Button btnMan;
    private Button btnWoman;

    /**
     * Starts as the cached portrait, becomes the new cropped photo after a pick, and is set to
     * null when an upload fails; onChange caches whatever it holds then.
     */
    private Bitmap mUploadPhoto;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_info);
        // Views must exist before getUserInfo, whose success callback writes into them.
        initView();
        mOptionsPwFactory = new OptionsPwFactory(this);
        mModifyUserInfoController = new ModifyUserInfoController(this, getApplicationContext());
        // The form stays at its defaults, with sex shown as woman, until this request returns.
        getUserInfo();
    }

    private void initView() {
        mActionBackTv = (TextView) findViewById(R.id.iv_action_back);
        mActionTitleTv = (TextView) findViewById(R.id.tv_action_title);
        mActionTitleTv.setText(R.string.my_info);
        mActionSaveTv = getView(R.id.tv_action_save);
        mMePicIv = getView(R.id.riv_me_info_pic);
        mNameEt = getView(R.id.tv_name_me_info);
        mBirthdayTv = getView(R.id.tv_birth_me_info);
        mAddressTv = getView(R.id.tv_adress_me_info);
        mSexTv = getView(R.id.tv_sex_me_info);
        mSexTv.setText(mSex ? getString(R.string.man) : getString(R.string.woman));

        mBirthdayOptionsIv = getView(R.id.iv_birth_me_into);
        mAddressOptionsIv = getView(R.id.iv_adress_me_into);
        mSexOptionsIv = getView(R.id.iv_sex_me_into);

        mActionBackTv.setOnClickListener(this);
        mMePicIv.setOnClickListener(this);
        mBirthdayOptionsIv.setOnClickListener(this);
        mAddressOptionsIv.setOnClickListener(this);
        mActionSaveTv.setOnClickListener(this);
        mSexOptionsIv.setOnClickListener(this);


    }

    private void initFormData() {
        UserInfo userInfo = UserInfoHelper.getHelper().getUserInfo();
        if (userInfo != null) {
            if (TextUtils.isEmpty(userInfo.getNickname())) {
                mNameEt.setHint(getString(R.string.input_name_hint));
                mNameEt.setHintTextColor(Color.parseColor("#ccccff"));
            }
            // Runs even for an empty nickname, so the field is cleared and the hint set above
            // shows.
            mNameEt.setText(userInfo.getNickname());
            mAddressTv.setText(userInfo.getLocation());
            mBirthdayTv.setText(DateUtil.formatDate(userInfo.getBirthday()));
            mAddressTv.setText(userInfo.getLocation());
            if (!TextUtils.isEmpty(userInfo.getSex())) {
                // The stored value is parsed as a number; "1" gives man and any other number, such
                // as "0", gives woman, while non-numeric text makes Byte.parseByte throw
                // NumberFormatException.
                mSex = Byte.parseByte(userInfo.getSex()) == (byte) 0x01;
                mSexTv.setText(mSex ? getString(R.string.man) : getString(R.string.woman));
            }
        }

        // The cached bitmap wins over the photo URL. In that case the tag is not set, so buildForm
        // finds no URL and leaves the stored photo as it is.
        mUploadPhoto = UserInfoHelper.getHelper().getDataHelper().getPortrait();
        if (mUploadPhoto != null) {
            mMePicIv.setImageBitmap(mUploadPhoto);
        } else if (userInfo != null && !TextUtils.isEmpty(userInfo.getPhoto())) {
            ImageLoader.getInstance().displayImage(userInfo.getPhoto(), mMePicIv);
            mMePicIv.setTag(userInfo.getPhoto());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The screen finishes itself and opens MeActivity, rather than only going back; an
            // open MeActivity is brought back instead of a second one.
            case R.id.iv_action_back:
                finish();
                startActivity(new Intent(MeInfoActivity.this, MeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            case R.id.tv_action_save:
                save();
                break;
            case R.id.riv_me_info_pic://头像
                // Both options popups open with index 0 selected.
                showOptionsPopupWindow(mMePicIv, OptionsPwFactory.OPTIONS_GET_PICTURE_WAY, 0);
                break;
            case R.id.iv_birth_me_into:
                showOptionsPopupWindow(mBirthdayOptionsIv, OptionsPwFactory.OPTIONS_BIRTHDAY, 0);
                break;
            case R.id.iv_sex_me_into:
                showSexPopup();
                break;
            case R.id.iv_adress_me_into:
                getLocation(REQUEST_CODE_LOCATION);
                break;
            default:
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void showSexPopup() {
        View sexView = LayoutInflater.from(this).inflate(R.layout.popup_sex, null);
        btnMan = (Button) sexView.findViewById(R.id.btn_popup_sex_man);
        btnWoman = (Button) sexView.findViewById(R.id.btn_popup_sex_woman);

        // The final true makes the popup focusable, so it takes key and touch input while shown.
        final PopupWindow popupWindow = new PopupWindow(sexView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // Gives the popup a background so that touches outside it can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popupWindow.showAtLocation(sexView, Gravity.BOTTOM, 0, 0);

        btnMan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only these two handlers and initFormData change mSex; buildForm reads it on
                // every save.
                mSex = true;
                mSexTv.setText(getString(R.string.man));
                popupWindow.dismiss();

            }
        });
        btnWoman.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSex = false;
                mSexTv.setText(getString(R.string.woman));
                popupWindow.dismiss();
            }
        });


    }

    /**
     * Maps a degree label to its position in array_degree. Empty text or no match gives 0, and a
     * label listed twice gives its last position; for example, "A" in ["A","B","A"] gives 2.
     */
    private int getDegreeIndex(CharSequence degree) {
        if (TextUtils.isEmpty(degree)) {// 未填写
            return 0;
        }
        String[] degreeArray = getResources().getStringArray(R.array.array_degree);
        int index = 0;
        // 取最后一个匹配项
        for (int i = 0; i < degreeArray.length; i++) {
            if (degreeArray[i].equals(degree)) {
                index = i;
            }
        }
        return index;
    }

    private void showOptionsPopupWindow(View locationView, int popupWindowId, int index) {
        // The factory builds the popup for the given id; index is the initially selected row.
        mOptionsPw = mOptionsPwFactory.create(popupWindowId, index);
        mOptionsPw.setOnOptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(View view, int option1Position, int option2Position, int option3Position) {
                // The listener branches on the id of the view it is handed, which matches the
                // anchor ids that onClick passes in.
                if (view == null) return;// 点击了取消
                OptionsAdapter optionsAdapter = mOptionsPw.getAdapter();
                switch (view.getId()) {
                    case R.id.iv_birth_me_into:
                        // Each column's data is read at its selected position; for example "1990",
                        // "3", "7" becomes "1990-03-07".
                        String birthday = buildDate(optionsAdapter.getOption1Data(option1Position), optionsAdapter.getOption2Data(option2Position), optionsAdapter.getOption3Data(option3Position));
                        mBirthdayTv.setText(birthday);
                        break;
                    case R.id.riv_me_info_pic:
                        selectPicture(option1Position);
                        break;
                    default:
                        break;
                }
            }
        });
        mOptionsPw.showAtLocation(locationView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * way is the first-column position from the picture popup: 0 opens the camera, 1 the gallery,
     * and any other value just closes the popup.
     */
    private void selectPicture(int way) {
        switch (way) {
            case GET_FROM_CAMERA:
                // The camera writes into this file. onActivityResult calls getCameraSaveFile again
                // to find it, so both calls must name the same file.
                File file = UploadHelper.getCameraSaveFile(this);
                if (file != null) {
                    UploadHelper.selectImageFromCamera(this, REQUEST_CODE_CAMERA, file);
                } else {
                    showToast("请检查SD卡是否正确安装");
                }
                break;
            case GET_FROM_STORE:
                UploadHelper.selectImageFromStore(this, REQUEST_CODE_STORE);
                break;
            default:
                if (mOptionsPw != null) {
                    mOptionsPw.dismiss();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so the form keeps its values.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CAMERA:// 相机拍照上传图片
                    startUploadImage(UploadHelper.getCameraSaveFile(this));// 上传图片
                    break;
                case REQUEST_CODE_STORE:// 选中的图片
                    // For a gallery pick the image arrives as a content URI in data, which is
                    // turned into a file path here.
                    String path = UploadHelper.getImageAbsolutePath(this, data.getData());
                    startUploadImage(new File(path));// 上传图片
                    break;
                case REQUEST_CODE_LOCATION:
                    if (data != null) {
                        // The chosen address comes back in the "param_address" extra; if there is
                        // no result intent, the address field is left unchanged.
                        String location = data.getStringExtra("param_address");
                        mAddressTv.setText(location);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * On success the method returns with the progress dialog still open; onUploadSuccess or
     * onUploadError closes it. A missing file, failed compression or failed save falls through to
     * the reset below.
     */
    private void startUploadImage(File imageFile) {
        if (imageFile != null && imageFile.exists()) {
            showProgressDialog(null, "Please wait ...");
            //压缩图片
            mUploadPhoto = Util.getCroppedRoundBitmap(UploadHelper.compressImage(imageFile.getAbsolutePath(), PHOTO_DIAMETER, PHOTO_DIAMETER), PHOTO_DIAMETER);
            if (mUploadPhoto != null) {
                mMePicIv.setImageBitmap(mUploadPhoto);
                // The cropped bitmap is written to a new file, and that file is uploaded in place
                // of the original image.
                String compressFilePath = UploadHelper.saveCompressedImage(this, mUploadPhoto);
                if (compressFilePath != null) {
                    UploadHelper.uploadFile(getApplicationContext(), new File(compressFilePath), this);
                    return;
                }
            }
        }
        // No photo that failed to be saved is kept for the form or the cache.
        mUploadPhoto = null;
        dismissProgressDialog();
        showToast("获取图片失败");
    }

    @Override
    public void onUploadSuccess(String response) {
        // The dialog is closed after the try block, so it closes even when the response fails to
        // parse. If there is no URL, the previous tag stays and the new photo is not kept.
        try {
            UploadEntity info = new Gson().fromJson(response, UploadEntity.class);
            if (info != null && info.getData() != null) {
                // buildForm reads this tag as the photo URL on the next save.
                mMePicIv.setTag(info.getData().getUrl());
                showToast("图片上传成功");
            } else {
                mUploadPhoto = null;
                showToast("上传图片失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            mUploadPhoto = null;
            showToast("上传图片失败");
        }
        dismissProgressDialog();
    }

    @Override
    public void onUploadError(VolleyError error) {
        // A null error is allowed; the user still gets the toast.
        if (error != null) {
            error.printStackTrace();
        }
        // The server keeps the old photo, so this one is not cached as the portrait.
        mUploadPhoto = null;
        showToast("图片上传发生错误");
        dismissProgressDialog();
    }

    /**
     * Starts from the cached profile, or a new one if none is cached, and overwrites only fields
     * whose on-screen text is non-empty, so a cleared field keeps its stored value. Sex is always
     * written. Both save and onChange call this, so the cached copy matches what was sent.
     */
    private UserInfo buildForm() {
        UserInfo userInfo = UserInfoHelper.getHelper().getUserInfo();
        String photoUrl = (String) mMePicIv.getTag();
        if (userInfo == null)
            userInfo = new UserInfo();
        if (!TextUtils.isEmpty(photoUrl)) {
            userInfo.setPhoto(photoUrl);
        }

        if (!TextUtils.isEmpty(mNameEt.getText().toString())) {
            userInfo.setNickname(mNameEt.getText().toString());
        }

        if (!TextUtils.isEmpty(mBirthdayTv.getText().toString())) {
            // The text is either from buildDate or from DateUtil.formatDate in initFormData, and
            // is turned back into a long here.
            userInfo.setBirthday(DateUtil.dateToLong(mBirthdayTv.getText().toString()));
        }

        if (!TextUtils.isEmpty(mAddressTv.getText().toString())) {
            userInfo.setLocation(mAddressTv.getText().toString());
        }
        userInfo.setSex(mSex ? "1" : "0");
        Logger.i("MIA", "" + userInfo.getSex());
        return userInfo;
    }

    private void save() {
        showProgressDialog("", "Please wait ...");
        UserInfo form = buildForm();
        mModifyUserInfoController.send(form);
        // Locks the name field, the birthday and address icons and the save button while the
        // request runs; only onError unlocks them, since success closes the screen.
        setEventState(false);
    }

    /**
     * Runs when the save request succeeds. The form is rebuilt and cached together with the
     * current portrait bitmap, then the screen returns to MeActivity, which CLEAR_TOP brings
     * forward if it is already open.
     */
    @Override
    public void onChange(AbstractEntity entity) {
        UserInfo form = buildForm();
        UserInfoHelper.getHelper().setUserInfo(form);
        UserInfoHelper.getHelper().getDataHelper().setPortrait(mUploadPhoto);
        dismissProgressDialog();
        showToast("保存成功");
        startActivity(new Intent(MeInfoActivity.this, MeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    private void setEventState(boolean state) {
        // Both focus flags are needed to stop the EditText from taking touch focus and to restore
        // it again.
        mNameEt.setFocusable(state);
        mNameEt.setFocusableInTouchMode(state);
        mBirthdayOptionsIv.setClickable(state);
        mAddressOptionsIv.setClickable(state);
        mActionSaveTv.setClickable(state);
    }

    @Override
    public void onError(int code) {
        dismissProgressDialog();
        setEventState(true);
        // The code from the controller is shown in brackets so the user can report it.
        showToast("保存出错 ! [" + code + "]");
    }

    protected void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    protected void getLocation(int requestCode) {
        Intent intent = new Intent(this, LocationActivity.class);
        // The address comes back in onActivityResult under the request code passed here,
        // REQUEST_CODE_LOCATION.
        startActivityForResult(intent, requestCode);
    }

    /**
     * Pads a one-character month or day with a leading zero and leaves the year as given; for
     * example "2001", "12", "5" gives "2001-12-05". A null month or day throws
     * NullPointerException.
     */
    protected String buildDate(String year, String month, String day) {
        StringBuilder builder = new StringBuilder();
        builder.append(year).append("-");
        if (month.length() == 1) {
            builder.append("0");
        }
        builder.append(month).append("-");
        if (day.length() == 1) {
            builder.append("0");
        }
        builder.append(day);
        return builder.toString();
    }

    /**
     * 获取用户信息，成功之后刷新表单并关闭进度框
     */
    private void getUserInfo() {

        showProgressDialog(null, "正在更新数据");

        // A separate listener is used here because passing the activity itself would send the
        // fetch result into onChange, which caches the form and closes the screen.
        new UserInfoController(new DataChangeListener() {
            @Override
            public void onError(int code) {
                dismissProgressDialog();
                Toast.makeText(MeInfoActivity.this, "更新数据失败[" + code + "]", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onChange(AbstractEntity entity) {
                // The form is filled before the dialog closes, so the user never sees empty fields
                // without the progress dialog.
                initFormData();
                dismissProgressDialog();
            }
        }, getApplicationContext()).getUserInfo();

    }

    /**
     * onStart and onStop only call super; no state is set up or released here.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
