/*
 * Shows one nurse's details. onCreate takes a Nurse from the intent, then getInfo requests the
 * full record by id from a NurseInfoController while a progress dialog is shown. The activity is
 * that controller's listener: onChange replaces mNurse with the fetched data and only then
 * inflates and fills the info layout through initView. onError, or a result of the wrong type,
 * shows a toast instead. The message and dial buttons open the system SMS or dialer app with the
 * nurse's phone; each is gated by Order's canUse and followed by setNumber.
 */
package com.dralatec.nursing.layout.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralatec.nursing.R;
import com.dralatec.nursing.controller.NurseInfoController;
import com.dralatec.nursing.layout.BaseActivity;
import com.dralatec.nursing.model.AbstractEntity;
import com.dralatec.nursing.model.Nurse;
import com.dralatec.nursing.model.NurseInfoEntity;
import com.dralatec.nursing.model.Order;
import com.dralatec.nursing.utils.DataChangeListener;
import com.dralatec.nursing.utils.ImageLoaderConfig;
import com.dralatec.nursing.utils.Logger;
import com.dralatec.nursing.utils.Util;
import com.umeng.analytics.MobclickAgent;

/***
 * 护工信息界面
 * 
 * **/
public class NurseInfoActivity extends BaseActivity implements View.OnClickListener,
									DataChangeListener {
	private static final String TAG = "NurseInfoActivity";

	private LayoutInflater mLayoutInflater;

	private TextView mActionBackTv, mActionTitleTv;
	// 头像
	private ImageView mLogoIv;
	private Button mSendMsgBtn, mDialBtn;
	private TextView mNameTv, mAgeTv, mLevelTv, mRoomTv, mWorkTimeTv,
			mPriceTv;
	private TextView mAddrTv, mIntroduceTv;
	
	private LinearLayout mInfoLinear;
	
	private Nurse mNurse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_each_info);
		mLayoutInflater = LayoutInflater.from(getApplicationContext());

		// 接收传递过来的Nurse数据
		mNurse = (Nurse) getIntent().getSerializableExtra("detail");
		// The extra is used at once, so the intent must carry a Nurse under "detail" before
		// getInfo can read its id.
		Logger.d(TAG, "Nurse detail: " + mNurse.toString());
		
		// Order is set up here, before any click can reach canUse or setNumber.
		Order.getInstence().init(this);
		
		mActionBackTv = getView(R.id.iv_action_back);
		mActionTitleTv = getView(R.id.tv_action_title);

		mSendMsgBtn = getView(R.id.btn_each_info_msg);
		mDialBtn = getView(R.id.btn_each_info_dial);
		mActionTitleTv.setText(getString(R.string.nurse_info_title));

		mActionBackTv.setOnClickListener(this);

		// The view is not filled here; initView runs later from onChange, once the request
		// answers.
		getInfo();
		
		MobclickAgent.setDebugMode(true);
	}

	/** 初始化界面 **/
	private void initView() {
		// initView is reached only from onChange, where mNurse is the fetched data and may be null
		// if the entity carried none.
		if (mNurse != null) {
			mInfoLinear = getView(R.id.linear_each_info);
			
			// Inflating with a root attaches the layout to mInfoLinear and returns that root, so
			// the lookups below search inside the container.
			View infoView = mLayoutInflater.inflate(R.layout.activity_nurse_info,
					mInfoLinear);
			
			mLogoIv = (ImageView) infoView.findViewById(R.id.iv_nurse_info);
			
			mNameTv = (TextView) infoView.findViewById(R.id.tv_nurse_name);
			mAgeTv = (TextView) infoView.findViewById(R.id.tv_nurse_age);

			mAddrTv = (TextView) infoView.findViewById(R.id.tv_nurse_addr);

			mRoomTv = (TextView) infoView.findViewById(R.id.tv_nurse_living);

			mWorkTimeTv = (TextView) infoView.findViewById(R.id.tv_nurse_info_time);
			mPriceTv = (TextView) infoView.findViewById(R.id.tv_nurse_info_price);

			mLevelTv = (TextView) infoView.findViewById(R.id.tv_nurse_info_level);

			mIntroduceTv = (TextView) infoView.findViewById(R.id.tv_nurse_info_introduce);
			
			
			// Message and dial get their listeners only here, so both buttons do nothing until the
			// nurse data has arrived.
			mSendMsgBtn.setOnClickListener(this);
			mDialBtn.setOnClickListener(this);

			// 显示头像
			if (Util.isHttpUrl(mNurse.getPhoto())) {
				// An http photo loads through the shared ImageLoader, using display options built
				// around the default nurse portrait.
				ImageLoader
						.getInstance()
						.displayImage(
								mNurse.getPhoto(),
								mLogoIv,
								ImageLoaderConfig
										.getImageOptions(
												getApplicationContext(),
												R.drawable.ic_nurse_portrait,
												false));
			} else {
				// Without a photo URL, the sex code picks a built-in portrait: "1" gives the
				// employer portrait, other numbers give the nurse portrait. A non-numeric code
				// makes Byte.parseByte throw NumberFormatException.
				if (TextUtils.isEmpty(mNurse.getSex())) {
					mLogoIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_nurse_portrait));
				} else {
					mLogoIv.setImageDrawable(getResources().getDrawable(
							Byte.parseByte(mNurse.getSex()) == 1 ? R.drawable.ic_employer_portrait :R.drawable.ic_nurse_portrait));
				}
				
			}

			//显示姓名
			mNameTv.setText(mNurse.getName());
			
			mAgeTv.setText(mNurse.getAge() + getString(R.string.age_unit));
			mAddrTv.setText(mNurse.getLocation());
			
			mRoomTv.setText(mNurse.isRoom() ? getString(R.string.live_home)
					: getString(R.string.not_live_home));

			//显示工作时间
			switch (mNurse.getWorkTime()) {
			// Work-time codes 1, 2 and 3 map to all day, day and night; any other value leaves the
			// layout's default text.
			case 1:
				mWorkTimeTv.setText(R.string.working_all_day);
				break;

			case 2:
				mWorkTimeTv.setText(R.string.working_day);
				break;

			case 3:
				mWorkTimeTv.setText(R.string.working_night);
				break;

			default:
				break;
			}

			//显示薪金
			if (TextUtils.isEmpty(mNurse.getPrice())
					|| !TextUtils.isDigitsOnly(mNurse.getPrice())) {
				// The price needs digits only. For example, "200" shows "200" plus the unit, while
				// "" or "200.5" shows the unknown text.
				mPriceTv.setText(getString(R.string.unknow_unit));
			} else {
				mPriceTv.setText(mNurse.getPrice() + getString(R.string.price_unit));
			}

			//显示等级
			if (mNurse.getLevel() > 0 && mNurse.getLevel() <= 3)
				mLevelTv.setText(getResources().getStringArray(R.array.array_nursing_level)[mNurse.getLevel()]);

			mIntroduceTv.setText(mNurse.getInterview());
		}
	}

	@Override
	public void onClick(View v) {
		// The phone is read before the switch; an answer without data leaves no nurse.
		String phoneNumber = mNurse == null ? null : mNurse.getPhone();

		switch (v.getId()) {
		case R.id.iv_action_back:
			finish();

			break;

		// Each contact action runs only while Order allows it, and it counts one use through
		// setNumber after the app has launched.
		case R.id.btn_each_info_msg:
			if (Order.getInstence().canUse()) {
				Intent smsIntent = null;
				if (!TextUtils.isEmpty(phoneNumber)) {
					smsIntent = new Intent(Intent.ACTION_SENDTO,
							Uri.parse("smsto:" + phoneNumber));
				} else {
					smsIntent = new Intent(Intent.ACTION_SENDTO,
							Uri.parse("smsto:"));
				}
				// An empty sms_body extra opens the composer with no text.
				smsIntent.putExtra("sms_body", "");
				// Without a messaging app nothing opens and no use is counted.
				try {
					startActivity(smsIntent);
				} catch (ActivityNotFoundException e) {
					break;
				}
				
				MobclickAgent.onEvent(this, "sms_to_nurse");
				
				Order.getInstence().setNumber();
			}

			break;

		case R.id.btn_each_info_dial:
			if (Order.getInstence().canUse()) {
				Intent phoneIntent;
				if (!TextUtils.isEmpty(phoneNumber)) {
					phoneIntent = new Intent(
							Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
				} else {
					// With no phone number, the dialer opens empty rather than with a "tel:" URI.
					phoneIntent = new Intent(Intent.ACTION_DIAL);
				}
				phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(phoneIntent);
				
				MobclickAgent.onEvent(this, "call_to_nurse");
				Order.getInstence().setNumber();
			}

			break;
			
		default:
			break;
		}

	}

	/** 获取护工信息 **/
	private void getInfo() {
		// mNurse here is the object passed in the intent; only its id is sent to the server.
		long nurseId = mNurse.getId();

		if (nurseId <= 0) {
			// A non-positive id shows an error toast and sends no request, so no progress dialog
			// appears and initView never runs.
			getInfoFail(getString(R.string.get_info_error_text));
		} else {
			NurseInfoController controller = new NurseInfoController(this,
					getApplicationContext());
			controller.getNurseInfo(nurseId);
			// The dialog is shown after the request is started; onChange or onError dismisses it.
			showProgressDialog(null, "Please wait ...");
		}

	}

	/** 获取护工信息失败 **/
	private void getInfoFail(String str) {
		Toast.makeText(getApplicationContext(), str, Toast.LENGTH_LONG).show();
	}

	/** 获取信息回调 **/
	@Override
	public void onChange(AbstractEntity obj) {
		// A null result, or any entity other than NurseInfoEntity, shows the error toast; the
		// dialog is dismissed either way.
		if (obj != null && obj instanceof NurseInfoEntity) {
			mNurse = ((NurseInfoEntity) obj).getData();
			initView();
		} else {
			getInfoFail(getString(R.string.get_info_error_text));
		}

		dismissProgressDialog();
	}

	@Override
	public void onError(int error) {
		// The error code is appended straight after the text, so code 3 gives the message followed
		// by "3".
		getInfoFail(getString(R.string.get_info_error_text) + error);

		dismissProgressDialog();
	}

}
