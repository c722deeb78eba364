/*
 * Shows the current user's stored hire details read-only: the address, date and time ranges, home
 * or hospital choice, patient state, price and remarks are copied once from UserInfoHelper's
 * HireInfo when the view is created. The lodging button and remark field are disabled so they only
 * display values. When no HireInfo is stored, each view keeps its layout default and isPublish
 * stays false.
 */
package com.dralatec.nursing.layout.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatec.nursing.R;
import com.dralatec.nursing.layout.BaseFragment;
import com.dralatec.nursing.model.HireInfo;
import com.dralatec.nursing.utils.DateUtil;
import com.dralatec.nursing.utils.UserInfoHelper;
import com.dralatec.nursing.view.home.EmployerListAdapter;

public class EmployerMeFragment extends BaseFragment {
	private TextView mLocationTv;
	private TextView mDateFromTv;
	private TextView mDateSeparatorTv;
	private TextView mDateToTv;
	private TextView mTimeFromTv;
	private TextView mTimeSeparatorTv;
	private TextView mTimeToTv;
	private EmployerListAdapter mEmployerAdapter;
	private Button mHomeBtn;
	private Button mPatientBtn;
	private EditText mRemarkEt;
	private TextView mPriceTv;
	/**
	 * Copied from HireInfo in initData and exposed for callers to read; false until a HireInfo has
	 * been loaded.
	 */
	public boolean isPublish;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_me_employer, container, false);
		initView(view);
		// initView must run first because initData writes into the views it looks up.
		initData();
		return view;
	}

	private void initView(View view) {
		mLocationTv = (TextView) view.findViewById(R.id.tv_cur_location);
		mDateFromTv = (TextView) view.findViewById(R.id.tv_date_from);
		mDateSeparatorTv = (TextView) view.findViewById(R.id.tv_date_separator);
		mDateToTv = (TextView) view.findViewById(R.id.tv_date_to);
		mTimeFromTv = (TextView) view.findViewById(R.id.tv_time_from);
		mTimeSeparatorTv = (TextView) view.findViewById(R.id.tv_time_separator);
		mTimeToTv = (TextView) view.findViewById(R.id.tv_time_to);

		mHomeBtn = (Button) view.findViewById(R.id.btn_house);
		mPatientBtn = (Button) view.findViewById(R.id.btn_patient_info);

		mPriceTv = (TextView) view.findViewById(R.id.tv_nursing_price);
		mRemarkEt = (EditText) view.findViewById(R.id.et_employer_remarks);
		mHomeBtn.setEnabled(false);
		mRemarkEt.setEnabled(false);
	}

	private void initData() {
		HireInfo info = UserInfoHelper.getHelper().getHireInfo();
		if (info != null) {
			mLocationTv.setText(info.getAddress());
			// Dates pass through DateUtil.formatDate while the times are shown as stored.
			mDateFromTv.setText(DateUtil.formatDate(info.getDateFrom()));
			mDateSeparatorTv.setText(R.string.to);
			mDateToTv.setText(DateUtil.formatDate(info.getDateTo()));
			mTimeFromTv.setText(info.getTimeFrom());
			mTimeSeparatorTv.setText(R.string.to);
			mTimeToTv.setText(info.getTimeTo());

			// isRoom true shows the home label, false the hospital label; the button is then made
			// visible.
			mHomeBtn.setText(info.isRoom() ? getString(R.string.employer_info_home) : getString(R.string.employer_info_hospital));
			mHomeBtn.setVisibility(View.VISIBLE);

			String[] patientInfos = getResources().getStringArray(R.array.array_patient_infos_query);
			int patientInfoIndex = info.getPatient() + 1;
			// The array starts with "any", so code n shows entry n + 1. Codes outside the array fall
			// back to the last entry. For example, with 5 entries, codes 4 and 7 both show entry 4.
			if (patientInfoIndex >= 0 && patientInfoIndex < patientInfos.length) {
				mPatientBtn.setText(patientInfos[patientInfoIndex]);
			} else {
				mPatientBtn.setText(patientInfos[patientInfos.length - 1]);
			}
			mPatientBtn.setVisibility(View.VISIBLE);

			// An empty or null price leaves the layout's price text in place.
			if (!TextUtils.isEmpty(info.getPrice())) {
				mPriceTv.setText(info.getPrice());
			}
			mRemarkEt.setText(info.getRemark());
			// isPublish is the only value kept outside the views.
			isPublish = info.isPublish();
		}
	}

}
