/*
 * Shows one employer's details and lets the user message, call or map them. onCreate reads a
 * serialized Employer from the "detail" extra, wires the title bar, and calls getInfo, which asks
 * EmployerInfoController for the full record by id with this activity as listener. The answer
 * arrives in onChange, which replaces mEmployerInfo with the returned data and builds the info
 * panel in initView, or in onError; both close the progress dialog. Message, dial and map clicks
 * are wired only once initView has run, and messaging and dialing also need Order's canUse check
 * to pass.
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

import com.dralatec.nursing.R;
import com.dralatec.nursing.controller.EmployerInfoController;
import com.dralatec.nursing.layout.BaseActivity;
import com.dralatec.nursing.model.AbstractEntity;
import com.dralatec.nursing.model.Employer;
import com.dralatec.nursing.model.EmployerInfoEntity;
import com.dralatec.nursing.model.Order;
import com.dralatec.nursing.utils.DataChangeListener;
import com.dralatec.nursing.utils.DateUtil;
import com.dralatec.nursing.utils.Logger;
import com.umeng.analytics.MobclickAgent;

public class EmployerInfoActivity extends BaseActivity implements
		View.OnClickListener, DataChangeListener {

	private static final String TAG = "EmployerInfoActivity";

	private TextView mActionBackTv;
	private TextView mActionTitleTv;

	private LinearLayout mInfoLinear;
	private Button mSendMsgBtn;
	private Button mDialBtn;

	private Employer mEmployerInfo;

	private LayoutInflater mLayoutInflater;
	private TextView mNameTv;
	private TextView mAddrTv;
	private TextView mDateFromTv;
	private TextView mDateToTv;
	private TextView mTimeFromTv;
	private TextView mTimeToTv;
	private Button mRoomBtn;
	private Button mStateBtn;
	private TextView mInterviewTv;
	private TextView mPriceTv;

	private ImageView mShowAddrIv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_each_info);
		mLayoutInflater = LayoutInflater.from(getApplicationContext());
		Intent intent = getIntent();
		Employer employer = (Employer) intent
				.getSerializableExtra("detail");
		// The extra must hold an Employer, since its id is read later in getInfo.
		Logger.d(TAG, "Employer detail: " + employer.toString());
		this.mEmployerInfo = employer;
		mActionBackTv = getView(R.id.iv_action_back);
		mActionTitleTv = getView(R.id.tv_action_title);
		mSendMsgBtn = getView(R.id.btn_each_info_msg);
		mDialBtn = getView(R.id.btn_each_info_dial);

		mActionTitleTv.setText(getString(R.string.employer_info_title));

		mActionBackTv.setOnClickListener(this);

		// Order is set up here, before any click can reach canUse or setNumber in onClick.
		Order.getInstence().init(this);

		getInfo();

	}

	private void initView() {
		if (mEmployerInfo != null) {
			mInfoLinear = getView(R.id.linear_each_info);
			// Inflating with a root attaches the layout to mInfoLinear and returns that root, so
			// the lookups below search the whole panel.
			View infoView = mLayoutInflater.inflate(
					R.layout.activity_employer_info, mInfoLinear);

			mNameTv = (TextView) infoView
					.findViewById(R.id.tv_employer_info_name);
			mAddrTv = (TextView) infoView
					.findViewById(R.id.tv_employer_info_addr);
			mDateFromTv = (TextView) infoView
					.findViewById(R.id.tv_employer_info_form);
			mDateToTv = (TextView) infoView
					.findViewById(R.id.tv_employer_info_to);
			mTimeFromTv = (TextView) infoView
					.findViewById(R.id.tv_employer_info_timeForm);
			mTimeToTv = (TextView) infoView
					.findViewById(R.id.tv_employer_info_timeTo);
			mRoomBtn = (Button) infoView
					.findViewById(R.id.btn_employer_info_living);
			mStateBtn = (Button) infoView
					.findViewById(R.id.btn_employer_info_state);
			mInterviewTv = (TextView) infoView
					.findViewById(R.id.tv_employer_info_bakup);
			mShowAddrIv = (ImageView) infoView.findViewById(R.id.iv_show_addr);
			mPriceTv = (TextView) infoView
					.findViewById(R.id.tv_employer_info_price);

			// Listeners are attached only here, so until the server answer has been shown these
			// buttons do nothing.
			mSendMsgBtn.setOnClickListener(this);
			mDialBtn.setOnClickListener(this);
			mShowAddrIv.setOnClickListener(this);

			mNameTv.setText(mEmployerInfo.getNickname());
			mAddrTv.setText(mEmployerInfo.getLocation());

			// INVISIBLE hides the map icon but keeps its space when there is no location to show.
			if (TextUtils.isEmpty(mEmployerInfo.getLocation())) {
				mShowAddrIv.setVisibility(View.INVISIBLE);
			}

			mDateFromTv.setText(DateUtil.formatDate(mEmployerInfo.getDateFrom()));
			mDateToTv.setText(DateUtil.formatDate(mEmployerInfo.getDateTo()));

			mTimeFromTv.setText(mEmployerInfo.getTimeFrom());
			mTimeToTv.setText(mEmployerInfo.getTimeTo());

			// This overwrites the nickname set above, so the name field ends up showing the alias.
			mNameTv.setText(mEmployerInfo.getAlias());

			mRoomBtn.setText(mEmployerInfo.isRoom() ? getString(R.string.employer_info_home) : getString(R.string.employer_info_hospital));

			// A price shows with the unit only if it is non-empty and all digits: "120" becomes
			// "120" plus the unit text, while "12.5" or an empty value shows the unknown-unit
			// text.
			if (TextUtils.isEmpty(mEmployerInfo.getPrice())
					|| !TextUtils.isDigitsOnly(mEmployerInfo.getPrice())) {
				mPriceTv.setText(getString(R.string.unknow_unit));
			} else {
				mPriceTv.setText(mEmployerInfo.getPrice()
						+ getString(R.string.price_unit));
			}

			String[] pArr = getResources().getStringArray(
					R.array.array_patient_infos_query);
			// The array's first entry is never used: patient 0 maps to index 1. A value giving an
			// index below 1 or past the end, such as -1 (index 0) or, with five entries, 4 (index
			// 5), falls back to the last entry.
			int index = mEmployerInfo.getPatient() + 1;
			if (index < 1 || index >= pArr.length) {
				mStateBtn.setText(pArr[pArr.length - 1]);
			} else {
				mStateBtn.setText(pArr[index]);
			}

			mInterviewTv.setText(mEmployerInfo.getRemark());
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// The phone is read for every click, including back and map; an answer without data
		// leaves no employer.
		String num = mEmployerInfo == null ? null : mEmployerInfo.getPhone();
		switch (v.getId()) {
		case R.id.btn_each_info_msg:

			if (Order.getInstence().canUse()) {
				if (!TextUtils.isEmpty(num)) {
					intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"
							+ num));
				} else {
					// Without a number the message opens with no recipient.
					intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
				}
				intent.putExtra("sms_body", "");
				// Without a messaging app nothing opens and no use is counted.
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					break;
				}
				MobclickAgent.onEvent(this, "sms_to_boss");
				Order.getInstence().setNumber();
			}

			break;
		case R.id.btn_each_info_dial:

			if (Order.getInstence().canUse()) {
				if (!TextUtils.isEmpty(num)) {
					intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:" + num));
				} else {
					// Without a number the dialer opens with nothing filled in.
					intent = new Intent(Intent.ACTION_DIAL);
				}

				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				// As with messaging, the event is logged and setNumber called only after the
				// dialer has been started.
				MobclickAgent.onEvent(this, "call_to_boss");
				Order.getInstence().setNumber();
			}

			break;
		case R.id.iv_show_addr:
			if (mEmployerInfo != null) {
				Intent showLocationIntent = new Intent(this, ShowLocationActivity.class);
				// Latitude comes from getYheight and longitude from getXheight.
				showLocationIntent.putExtra(ShowLocationActivity.PARAM_LAT, mEmployerInfo.getYheight());
				showLocationIntent.putExtra(ShowLocationActivity.PARAM_LNG, mEmployerInfo.getXheight());
				this.startActivity(showLocationIntent);
			}
			break;
		case R.id.iv_action_back:
			finish();
			break;
		}
	}

	private void getInfo() {

		long bossId = mEmployerInfo.getId();

		// An id of zero or less skips the request and shows the error toast; no progress dialog is
		// opened, so none needs closing.
		if (bossId <= 0) {
			getInfoFail(getString(R.string.get_info_error_text));
		} else {
			EmployerInfoController controller = new EmployerInfoController(this,
					getApplicationContext());
			controller.getEmployerInfo(bossId);
			// The dialog is shown after the request starts; onChange and onError both dismiss it.
			showProgressDialog(null, "Please wait ...");
		}
	}

	private void getInfoFail(String text) {
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onChange(AbstractEntity entity) {

		// A null or any other entity type counts as a failure and leaves the panel unbuilt.
		if (entity != null && entity instanceof EmployerInfoEntity) {
			EmployerInfoEntity infoEntity = (EmployerInfoEntity) entity;

			mEmployerInfo = infoEntity.getData();
			initView();
		} else {
			getInfoFail(getString(R.string.get_info_error_text));
		}

		dismissProgressDialog();
	}

	@Override
	public void onError(int errorCode) {
		// The numeric error code is appended directly to the error text.
		getInfoFail(getString(R.string.get_info_error_text) + errorCode);
		dismissProgressDialog();
	}
}
