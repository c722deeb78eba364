/*
 * Lists employers with three filters (distance, lodging and patient state), each picked from a
 * bottom popup and turned into request parameters. A reload, whether on first load with no cached
 * list, after a pick in a popup or on a pull to refresh, goes through changeList, which builds a
 * parameter map from the current filter fields and asks the controller for the list. Results
 * arrive through onChange, which swaps the adapter's data, and errors through onError; both end
 * the pull-to-refresh indicator. Tapping a row opens the employer's details, or the login screen
 * when no token is stored.
 */
package com.dralatec.nursing.layout.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dralatec.nursing.R;
import com.dralatec.nursing.controller.EmployerListController;
import com.dralatec.nursing.layout.BaseFragment;
import com.dralatec.nursing.layout.activity.EmployerInfoActivity;
import com.dralatec.nursing.layout.activity.LoginActivity;
import com.dralatec.nursing.layout.popup.OptionsPopupWindow;
import com.dralatec.nursing.layout.popup.OptionsPwFactory;
import com.dralatec.nursing.model.AbstractEntity;
import com.dralatec.nursing.model.Employer;
import com.dralatec.nursing.model.EmployerEntity;
import com.dralatec.nursing.utils.DataChangeListener;
import com.dralatec.nursing.utils.Logger;
import com.dralatec.nursing.utils.UserInfoHelper;
import com.dralatec.nursing.view.home.EmployerListAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmployerListFragment extends BaseFragment implements View.OnClickListener, DataChangeListener, PullToRefreshBase.OnRefreshListener<ListView> {
	private static final String TAG = "EmployerListFragment";
	private EmployerListController mController;
	private Button mNurseLivingBtn;
	private Button mNurseStateBtn;
	private Button mNurseAreaBtn;
	private PullToRefreshListView mListView;
	private EmployerListAdapter mEmployerAdapter;
	private List<Employer> mEmployerList = null;
	private String mDistance = null;
	private boolean mLiving = false;
	private String mState = null;
	/**
	 * The index fields keep the last popup position for each filter so the popup reopens on it;
	 * position 0 means no filter.
	 */
	private int mDistanceIndex = 0;
	private int mLivingIndex = 0;
	private int mStateIndex = 0;

	private OptionsPopupWindow mOptionsPw;
	private OptionsPwFactory mOptionsPwFactory;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_employer_list, container, false);
		mController = new EmployerListController(this, getActivity());

		mNurseAreaBtn = (Button) view.findViewById(R.id.btn_nurse_area);
		mNurseAreaBtn.setOnClickListener(this);
		mNurseLivingBtn = (Button) view.findViewById(R.id.btn_nurse_living);
		mNurseLivingBtn.setOnClickListener(this);
		mNurseStateBtn = (Button) view.findViewById(R.id.btn_nurse_state);
		mNurseStateBtn.setOnClickListener(this);

		mListView = (PullToRefreshListView) view.findViewById(R.id.lv_employer_list);
		mListView.setOnRefreshListener(this);
		// Starts from the list kept in the shared data helper and only requests a fresh one when
		// that is null or empty; a null list is still handed to the adapter.
		mEmployerList = UserInfoHelper.getHelper().getDataHelper().getEmployerList();
		if (mEmployerList == null || mEmployerList.isEmpty()) {
			changeList();
		}
		mEmployerAdapter = new EmployerListAdapter(getActivity(), mEmployerList);
		mListView.setAdapter(mEmployerAdapter);
		initListViewOnClick();
		mOptionsPwFactory = new OptionsPwFactory(getActivity());
		return view;
	}

	private void initListViewOnClick() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				String token = UserInfoHelper.getHelper().getToken(getActivity().getApplicationContext());
				if (TextUtils.isEmpty(token)) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
				} else {
					// Row positions are one ahead of list indexes, so position 1 shows
					// mEmployerList.get(0); the size check skips taps past the end.
					index--;
					Employer employer = null;
					if (mEmployerList != null && mEmployerList.size() > index) {
						employer = mEmployerList.get(index);
					}
					if (employer != null) {
						Intent intent = new Intent(getActivity(), EmployerInfoActivity.class);
						intent.putExtra("detail", employer);
						startActivity(intent);
					}
				}

			}
		});
	}

	private void showOptionsPopupWindow(View locationView, int popupWindowId, int currentIndex) {

		mOptionsPw = mOptionsPwFactory.create(popupWindowId, currentIndex);

		mOptionsPw.setOnOptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {

			@Override
			public void onOptionsSelect(View view, int option1, int option2, int option3) {
				Logger.w(TAG, "pop: " + view.toString() + "," + option1 + "," + option2 + "," + option3);

				// Only the first wheel value is used; the other two are logged and ignored.
				pickerContent(view, option1);
			}
		});
		mOptionsPw.showAtLocation(locationView, Gravity.BOTTOM, 0, 0);
	}

	private void pickerContent(View view, int index) {
		switch (view.getId()) {
		case R.id.btn_nurse_area:
			mDistanceIndex = index;
			setDistance(index);
			break;
		case R.id.btn_nurse_living:
			mLivingIndex = index;
			setLiving(index);
			break;
		case R.id.btn_nurse_state:
			mStateIndex = index;
			// Positions 1 to 4 map to patient codes "0" to "3", e.g. position 2 sends "1";
			// position 0 or anything from 5 up clears the filter.
			if (index >= 1 && index < 5) {
				mState = "" + (index - 1);
			} else {
				mState = null;
			}
			break;

		default:
			break;
		}

		changeList();

	}

	private void setLiving(int index) {
		// Position 1 means false and 2 means true; any other position leaves mLiving as it was,
		// and changeList uses mLivingIndex, not mLiving, to decide whether to send it.
		if (index == 1) {
			mLiving = false;
		} else if (index == 2) {
			mLiving = true;
		}
	}

	private void setDistance(int index) {
		// Positions 1 to 4 give 1000, 3000, 5000 and 10000; any other position clears the distance
		// filter.
		switch (index) {
		case 1:
			mDistance = "1000";
			break;
		case 2:
			mDistance = "3000";
			break;
		case 3:
			mDistance = "5000";
			break;
		case 4:
			mDistance = "10000";
			break;

		default:
			mDistance = null;
			break;
		}
	}

	/**
	 * 按当前筛选条件重新请求列表
	 */
	public void changeList() {
		Map<String, String> params = new HashMap<String, String>();
		if (mDistance != null) {
			params.put("distance", mDistance);
			// Coordinates are sent only with a distance, and only when a location is stored: x
			// carries the longitude and y the latitude.
			BDLocation location = UserInfoHelper.getHelper().getLocation();
			if (location != null) {
				params.put("x", "" + location.getLongitude());
				params.put("y", "" + location.getLatitude());
			}
		}
		if (mLivingIndex > 0) {
			// Sent as the text "true" or "false".
			params.put("room", mLiving + "");
		}
		if (mState != null) {
			params.put("patient", mState);
		}
		// changeList is public and may be called before onCreateView has created the controller.
		if(mController == null){
			mController = new EmployerListController(this, getActivity());
		}
		mController.getEmployerList(params);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 护工区域选择
		case R.id.btn_nurse_area:
			showOptionsPopupWindow(mNurseAreaBtn, OptionsPwFactory.OPTIONS_GET_DISTANCE, mDistanceIndex);
			break;
		// 住宿选择
		case R.id.btn_nurse_living:
			showOptionsPopupWindow(mNurseLivingBtn, OptionsPwFactory.OPTIONS_GET_LIVING, mLivingIndex);
			break;
		// 护工状态
		case R.id.btn_nurse_state:
			showOptionsPopupWindow(mNurseStateBtn, OptionsPwFactory.OPTIONS_PATIENT_INFOS_QUERY, mStateIndex);
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(int responseCode) {
		// A failed pull still ends the refresh indicator.
		if (mListView != null) {
			mListView.onRefreshComplete();
		}
	}

	@Override
	public void onChange(AbstractEntity entity) {
		if (entity instanceof EmployerEntity) {
			// The list is stored before the guard, so row taps use it even when the views cannot
			// be refreshed.
			mEmployerList = ((EmployerEntity) entity).getData();
			if(getActivity()==null||mEmployerAdapter==null||mListView==null){
				return;
			}
			mEmployerAdapter.updateData(mEmployerList);
			mListView.setAdapter(mEmployerAdapter);
		}
		// Runs for every reply, including ones that are not an EmployerEntity.
		mListView.onRefreshComplete();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		changeList();
	}
}
