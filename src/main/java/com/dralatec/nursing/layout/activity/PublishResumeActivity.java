/*
 * Collects a caregiver's profile and work details, uploads a photo, and sends the form to the
 * server through PublishResumeController. onCreate inflates the form and creates the popup factory
 * and controller, and onUpdateDataSuccess later fills the fields from the cached WorkInfo and
 * UserInfo. Clicks open option popups for price, birthday and photo source, or start the location
 * picker. A picked photo is compressed, cropped round, saved and uploaded, and the returned URL is
 * kept as the image view's tag, which buildForm reads. publish calls update when work info is
 * already cached and publish otherwise, and onChange then caches what was sent.
 */
package com.dralatec.nursing.layout.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralatec.engine.volley.VolleyError;
import com.dralatec.nursing.R;
import com.dralatec.nursing.controller.PublishResumeController;
import com.dralatec.nursing.layout.popup.OptionsPopupWindow;
import com.dralatec.nursing.layout.popup.OptionsPwFactory;
import com.dralatec.nursing.layout.popup.adpater.OptionsAdapter;
import com.dralatec.nursing.model.AbstractEntity;
import com.dralatec.nursing.model.ResumeInfoForm;
import com.dralatec.nursing.model.UploadEntity;
import com.dralatec.nursing.model.UserInfo;
import com.dralatec.nursing.model.WorkInfo;
import com.dralatec.nursing.upload.UploadHelper;
import com.dralatec.nursing.upload.UploadTask;
import com.dralatec.nursing.utils.DataChangeListener;
import com.dralatec.nursing.utils.DateUtil;
import com.dralatec.nursing.utils.Logger;
import com.dralatec.nursing.utils.UserInfoHelper;
import com.dralatec.nursing.utils.Util;
import com.dralatec.nursing.view.ThreeRadioButton;

import java.io.File;

/**
 * Resume publication.
 * 
 * @see OptionsAdapter
 * 
 */
public class PublishResumeActivity extends PublishActivity implements
		DataChangeListener, UploadTask.UploadListener {

	/**
	 * Passed as both bounds to compressImage and as the diameter of the round crop.
	 */
	private static final int PHOTO_DIAMETER = 300;
	/**
	 * Request codes sent with each started activity and matched again in onActivityResult.
	 */
	private static final int REQUEST_CODE_LOCATION = 1;

	private static final int REQUEST_CODE_CAMERA = 2;
	private static final int REQUEST_CODE_STORE = 3;
	/**
	 * Row indices of the picture-source popup, compared with option1 in selectPicture.
	 */
	private static final int GET_FROM_CAMERA = 0;
	private static final int GET_FROM_STORE = 1;

	private static final String TAG = "PublishResumeActivity";

	private PublishResumeController mPublishController;
	private ThreeRadioButton mLevelTrb, mWorkTimeTrb, mMealTrb, mHouseTrb;
	private ImageView mUploadIv, mBirthdayOptionsIv,
			mAddressOptionsIv;
	private TextView mUploadNoticeTv, mBirthdayTv, mAddressTv;
	private EditText mSelfIntroEt, mNameEt;
	/**
	 * Cropped bitmap from the latest pick. Every failed save or upload sets it back to null, so
	 * onChange only caches a photo whose upload did not fail.
	 */
	private Bitmap mUploadPhoto;
	private LinearLayout mNursingPriceOptionsLinear;
	private TextView mNursingPriceTv;
	/**
	 * Last form built by buildForm. onChange copies its work info into the cache, so it stays null
	 * until a publish is attempted.
	 */
	private ResumeInfoForm mResumeInfoForm;
	/**
	 * The pair (0, 0) means no location is known; setAddress, verify and onReceiveLocation all
	 * rely on this.
	 */
	private double mCurLongitude, mCurLatitude;

	private OptionsPopupWindow mOptionsPw;
	private OptionsPwFactory mOptionsPwFactory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();

		mOptionsPwFactory = new OptionsPwFactory(this);
		mPublishController = new PublishResumeController(this,
				getApplicationContext());

		// Keeps onChange from caching work info before any form has been built.
		mResumeInfoForm = null;
	}

	private void initView() {
		mLayoutInflater.inflate(R.layout.include_form_resume,
				mInfoContainerLinear);
		mActionTitleTv.setText(R.string.find_employer);

		mUploadIv = getView(R.id.iv_upload);
		mUploadNoticeTv = getView(R.id.tv_upload_notice);
		mBirthdayOptionsIv = getView(R.id.iv_birthday_options);
		mAddressOptionsIv = getView(R.id.iv_address_options);
		mNursingPriceOptionsLinear = getView(R.id.linear_nursing_price_options);
		mNameEt = getView(R.id.et_name);
		mBirthdayTv = getView(R.id.tv_birthday);
		mAddressTv = getView(R.id.tv_address);
		mNursingPriceTv = getView(R.id.tv_nursing_price);
		mSelfIntroEt = getView(R.id.et_self_intro);

		mLevelTrb = getView(R.id.trb_level);
		mHouseTrb = getView(R.id.trb_house);
		// Hiding item 3 leaves items 1 and 2, which initFormData and buildForm read as room and no
		// room.
		mHouseTrb.hideItem(3);
		mWorkTimeTrb = getView(R.id.trb_working_hours);
      
		mUploadIv.setOnClickListener(this);
		mBirthdayOptionsIv.setOnClickListener(this);
		mAddressOptionsIv.setOnClickListener(this);
		mNursingPriceOptionsLinear.setOnClickListener(this);
		// Lets the self-introduction field scroll long text inside its fixed height.
		mSelfIntroEt.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	/**
	 * Runs from onUpdateDataSuccess. Each field is set only when its cached source is present, so
	 * empty values leave the layout defaults.
	 */
	private void initFormData() {
		WorkInfo info = UserInfoHelper.getHelper().getWorkInfo();
		if (info != null) {
			mHouseTrb.setSelectedItem(info.isRoom() ? 1 : 2);
			mLevelTrb.setSelectedItem(info.getLevel());
			mWorkTimeTrb.setSelectedItem(info.getWorkTime());

			if (!TextUtils.isEmpty(info.getPrice())) {
				mNursingPriceTv.setText(info.getPrice());
			}

			// Y holds latitude and X holds longitude, the same mapping buildForm uses when
			// sending.
			mCurLatitude = info.getYheight();
			mCurLongitude = info.getXheight();
			Logger.d(TAG, "Get latitude and longitude : " + mCurLatitude
					+ " , " + mCurLongitude);
			setAddress(info.getAddress()); // Display only if address is valid.
		}

		UserInfo userInfo = UserInfoHelper.getHelper().getUserInfo();
		if (userInfo != null) {
			mNameEt.setText(userInfo.getNickname());
			// A birthday of 0 counts as unset and leaves the text empty.
			if (userInfo.getBirthday() != 0) {
				mBirthdayTv.setText(DateUtil.formatDate(userInfo.getBirthday()));
			}

			Logger.d(TAG, "User image : " + userInfo.getPhoto());
			if (!TextUtils.isEmpty(userInfo.getPhoto())) {
				ImageLoader.getInstance().displayImage(userInfo.getPhoto(),
						mUploadIv);
				// The tag is what buildForm sends as the image URL, so tagging the cached photo
				// keeps it when no new photo is uploaded.
				mUploadIv.setTag(userInfo.getPhoto());
				mUploadNoticeTv.setVisibility(View.INVISIBLE);
			}
			mSelfIntroEt.setText(userInfo.getInterview());
		}
	}

	/**
	 * Show the address, or nothing if no location is known.
	 */
	private void setAddress(String address) {
		// (0, 0) means no location was chosen, and verify rejects it too. Leaving the text empty
		// lets onReceiveLocation fill it in later.
		if (mCurLatitude == 0 && mCurLongitude == 0) {
			mAddressTv.setText("");
		} else {
			mAddressTv.setText(address == null ? "" : address);
		}
	}

	@Override
	public void onClick(View v) {
		// The parent's handler runs first, then this switch handles the ids that belong to this
		// form.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_publish:
			publish();
			break;
		case R.id.iv_address_options:
			// The picked place comes back in onActivityResult under REQUEST_CODE_LOCATION.
			getLocation(REQUEST_CODE_LOCATION);
			break;
		case R.id.linear_nursing_price_options:
			showOptionsPopupWindow(mNursingPriceTv, OptionsPwFactory.OPTIONS_NURSING_PRICE);
			break;
		case R.id.iv_upload:
			showOptionsPopupWindow(mUploadIv, OptionsPwFactory.OPTIONS_GET_PICTURE_WAY);
			break;
		case R.id.iv_birthday_options:
			showOptionsPopupWindow(mBirthdayOptionsIv, OptionsPwFactory.OPTIONS_BIRTHDAY);
			break;
		default:
			break;
		}
	}

	private void showOptionsPopupWindow(View locationView, int popupWindowId) {
		// Each call makes a new popup and replaces mOptionsPw, so the listener below reads the
		// adapter of the popup that was just shown.
		mOptionsPw = mOptionsPwFactory.create(popupWindowId, 0);
		mOptionsPw
				.setOnOptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
					@Override
					public void onOptionsSelect(View parentView, int option1,
							int option2, int option3) {
						if (parentView != null) {
							OptionsAdapter adapter = mOptionsPw.getAdapter();
							// The anchor id picks the field to update; any other id is ignored.
							switch (parentView.getId()) {
							case R.id.tv_nursing_price:
								mNursingPriceTv.setText(adapter
										.getOption1Data(option1));
								break;
							case R.id.iv_upload:
								selectPicture(option1);
								break;
							case R.id.iv_birthday_options:
								// The three selected columns become the birthday text that
								// buildForm parses back with DateUtil.dateToLong.
								String date = buildDate(
										adapter.getOption1Data(option1),
										adapter.getOption2Data(option2),
										adapter.getOption3Data(option3));
								mBirthdayTv.setText(date);
								break;
							}
						}
					}
				});

		mOptionsPw.showAtLocation(locationView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * way is the row picked in the picture-source popup; any row other than camera or store just
	 * closes the popup.
	 */
	private void selectPicture(int way) {
		switch (way) {
		case GET_FROM_CAMERA:
			// The same save file is fetched again in onActivityResult, so the camera writes where
			// the result handler reads.
			File imgFile = UploadHelper.getCameraSaveFile(this);
			if (imgFile != null) {
				UploadHelper.selectImageFromCamera(this, REQUEST_CODE_CAMERA,
						imgFile);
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
		// Cancelled pickers return early, so the current photo and location stay as they were.
		if (resultCode != RESULT_OK)
			return;

		switch (requestCode) {
		case REQUEST_CODE_STORE:
			String path = UploadHelper
					.getImageAbsolutePath(this, data.getData());
			startUploadImage(new File(path));
			break;
		case REQUEST_CODE_CAMERA:
			startUploadImage(UploadHelper.getCameraSaveFile(this));
			break;
		case REQUEST_CODE_LOCATION:
			if (data != null) {
				String address = data.getStringExtra("param_address");
				// Missing extras default to 0, which keeps the (0, 0) rule for no location.
				mCurLatitude = data.getDoubleExtra(LocationActivity.PARAM_LAT, 0);
				mCurLongitude = data.getDoubleExtra(LocationActivity.PARAM_LNG, 0);
				Logger.i(TAG, "Latitude : " + mCurLatitude + " , longitude : "
						+ mCurLongitude);
				setAddress(address);
			}
			break;
		}
	}

	/**
	 * Runs compress, crop, show, save and upload in that order. On success the progress dialog
	 * stays open until onUploadSuccess or onUploadError closes it; every failure closes it here.
	 */
	private void startUploadImage(File imgFile) {
		if (imgFile == null || !imgFile.exists()) {
			dismissProgressDialog();
			showToast("获取图片失败");
			return;
		}

		showProgressDialog(null, "Please wait ...");
		mUploadPhoto = Util.getCroppedRoundBitmap(UploadHelper
				.compressImage(imgFile.getAbsolutePath(), PHOTO_DIAMETER,
						PHOTO_DIAMETER), PHOTO_DIAMETER);
		// A null bitmap from compressing or cropping skips straight to the failure path below.
		if (mUploadPhoto != null) {
			mUploadIv.setImageBitmap(mUploadPhoto);
			mUploadNoticeTv.setVisibility(View.INVISIBLE);

			String compressImageFilePath = UploadHelper.saveCompressedImage(
					this, mUploadPhoto);
			if (compressImageFilePath != null) {
				UploadHelper.uploadFile(getApplicationContext(), new File(
						compressImageFilePath), this);
				// Returning here leaves the dialog open for the upload callbacks.
				return;
			}
		}
		// No photo that failed to be saved is kept for the form or the cache.
		mUploadPhoto = null;
		dismissProgressDialog();
		showToast("获取图片失败");
	}

	/**
	 * 构建提交表单
	 * 
	 */
	private ResumeInfoForm buildForm() {
		// Reads every field at the moment of publishing. The image URL is null when no photo was
		// ever shown, because the tag is only set from the cache or an upload.
		ResumeInfoForm form = new ResumeInfoForm();

		// Resume information.
		form.setNickname(mNameEt.getText().toString());
		form.setBirthday(DateUtil.dateToLong(mBirthdayTv.getText().toString()));
		form.setImg((String) mUploadIv.getTag());
		form.setInterview(mSelfIntroEt.getText().toString());

		// Work information.
		form.getWork().setAddress(mAddressTv.getText().toString());
		// Longitude goes into X and latitude into Y, as initFormData reads them back.
		form.getWork().setXheight(mCurLongitude);
		form.getWork().setYheight(mCurLatitude);
		form.getWork().setLevel(mLevelTrb.getSelectedItem());
		// Meal is always sent as false.
		form.getWork().setMeal(false);
		// Item 1 stands for a room, as in initFormData().
		form.getWork().setRoom(mHouseTrb.getSelectedItem() == 1);
		// Price is only set when present; verify has already required it before this runs.
		if (!TextUtils.isEmpty(mNursingPriceTv.getText().toString())) {
			form.getWork().setPrice(mNursingPriceTv.getText().toString());
		}
        Logger.d(TAG, "Publish worktime value : " + mWorkTimeTrb.getSelectedItem());
		form.getWork().setWorkTime(mWorkTimeTrb.getSelectedItem());

		// Kept so onChange can cache exactly the work info that was sent.
		mResumeInfoForm = form;
		return form;
	}

	private void publish() {
		if (verify()) {
			// The dialog is closed by onChange or onError once the controller answers.
			showProgressDialog("", "Please wait ...");
			ResumeInfoForm form = buildForm();

			// A cached WorkInfo means details were published before, so the update call is used
			// instead of a new publish.
			if (UserInfoHelper.getHelper().getWorkInfo() != null) { // Update interface
				Logger.d(TAG, "Update work information.");
				mPublishController.update(form);
			} else { // Send to the back-end interface
				Logger.d(TAG, "Publish work information.");
				mPublishController.publish(form);
			}
		}
	}

	/**
	 * Checks location first and price second, shows one toast for the first failure, and returns
	 * true only when both pass.
	 */
	private boolean verify() {
		if (mCurLatitude == 0 && mCurLongitude == 0) {
			showToast(getString(R.string.exception_address_not_null));

		} else if (TextUtils.isEmpty(mNursingPriceTv.getText())) {
			showToast(getString(R.string.exception_price_not_empty));

		} else {
			return true;
		}

		return false;
	}

	@Override
	public void onChange(AbstractEntity data) {
		// Caching happens even when the screen is no longer active; only the dialog and success
		// view depend on mIsActive.
		if (mResumeInfoForm != null) {
			UserInfoHelper.getHelper().setWorkInfo(mResumeInfoForm.getWork());
		}

		if (mUploadPhoto != null) {
			UserInfoHelper.getHelper().getDataHelper().setPortrait(mUploadPhoto);
		}

		if (mIsActive) {
			dismissProgressDialog();
			showPublishSuccess(); // Publish successfully.
		}
	}

	@Override
	public void onError(int errorCode) {
		if (mIsActive) {
			dismissProgressDialog();

			// Code 205 has its own message; any other code is put into the generic failure text.
			if (errorCode == 205) {
				showToast(getString(R.string.exception_publish_content_error));

			} else {
				showToast(getString(R.string.exception_publish_failed,
						errorCode));
			}
		}
	}

	@Override
	public void onUploadSuccess(String result) {
		try {
			// The upload reply is parsed as JSON; a reply with no data counts as a failure, like a
			// parse error.
			UploadEntity entity = new Gson()
					.fromJson(result, UploadEntity.class);
			if (entity != null && entity.getData() != null) {
				// Replaces the tag so buildForm sends the new server URL instead of the cached
				// one.
				mUploadIv.setTag(entity.getData().getUrl());
				showToast("图片上传成功");
			} else {
				mUploadPhoto = null;
				showToast("上传图片失败");
			}
		} catch (Exception e) {
			// A parse failure fails the upload too. The dialog is still dismissed below.
			e.printStackTrace();
			mUploadPhoto = null;
			showToast("上传图片失败");
		}
		dismissProgressDialog();
	}

	@Override
	public void onUploadError(VolleyError error) {
		if (error != null) {
			error.printStackTrace();
		}
		// The old photo stays published, so this one is not cached as the portrait.
		mUploadPhoto = null;
		showToast("图片上传发生错误");
		dismissProgressDialog();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location == null)
			return;

		// Only fills an empty address, so a picked or cached address is never overwritten by the
		// device fix.
		if (TextUtils.isEmpty(mAddressTv.getText())) {
			Logger.d(TAG, "Show current located address");
			mCurLatitude = location.getLatitude();
			mCurLongitude = location.getLongitude();
			setAddress(location.getAddrStr());
		}
		// Stops after the first non-null fix; later fixes are not used.
		stopLocation();
	}


	@Override
	protected void onUpdateDataSuccess() {
		Logger.i(TAG, "Update resume information successfully.");
		// Fills the form only after the parent reports that the data was refreshed.
		initFormData();
	}

	@Override
	protected void onUpdateDataError(int errorCode) {
		Logger.i(TAG, "Update resume information failed.");
		showToast("获取信息失败 [" + errorCode + "]");
	}


}
