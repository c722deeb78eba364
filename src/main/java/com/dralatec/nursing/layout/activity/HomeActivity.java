/*
 * Home screen holding a two-page pager, nurse list at index 0 and employer list at index 1, with a
 * toggle that mirrors the page: unchecked is 0, checked is 1, and each side updates the other. The
 * bottom image buttons open other screens; publishing and the profile screen first check for a
 * stored token and send the user to login when it is empty. A publish form's OK result switches
 * the page and refreshes that list through the adapter. A double back press finishes every tracked
 * activity.
 */
package com.dralatec.nursing.layout.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.dralatec.nursing.R;
import com.dralatec.nursing.layout.ActivityTracker;
import com.dralatec.nursing.layout.fragment.EmployerListFragment;
import com.dralatec.nursing.layout.fragment.NurseListFragment;
import com.dralatec.nursing.utils.UserInfoHelper;
import com.dralatec.nursing.view.MyToggleButton;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseLocationActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener,
		CompoundButton.OnCheckedChangeListener {
	private static final String TAG = "HomeActivity";

	/**
	 * Time in milliseconds of the back press that showed the exit toast; 0 means none yet, and
	 * onKeyUp measures the next press against it.
	 */
	private long mFirstBackTime = 0;
	private ImageView mPublishIv;
	private ImageView mMapIv;
	private ImageView mMeIv;
	private ImageView mHomeIv;
	private MyToggleButton mHomeSwitchBtn;
	private ViewPager mViewPager;

	/**
	 * Page positions in the pager, matching the order the fragments are added in initData.
	 */
	private static final int OPTION_FIND_NURSE_INDEX = 0;
	private static final int OPTION_FIND_EMPLOYER_INDEX = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		Log.i(TAG, "执行onCreate");
	}

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
		setContentView(R.layout.activity_home);
		mViewPager = getView(R.id.vp_main_pager);
		mHomeSwitchBtn = getView(R.id.tgb_switch_home);
		mPublishIv = getView(R.id.logo_edit_image);
		mMapIv = getView(R.id.logo_map_image);
		mMeIv = getView(R.id.logo_me_image);
		mHomeIv = getView(R.id.logo_home_image);

		mHomeSwitchBtn.setChecked(false);
		mHomeSwitchBtn.setOnCheckedChangeListener(this);
		mPublishIv.setOnClickListener(this);
		mMapIv.setOnClickListener(this);
		mMeIv.setOnClickListener(this);
		mHomeIv.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(this);
	}

	private void initData() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new NurseListFragment());
		fragments.add(new EmployerListFragment());
		MainPagerAdapter pagerAdapter = new MainPagerAdapter(
				getSupportFragmentManager());
		pagerAdapter.setFragmentList(fragments);
		mViewPager.setAdapter(pagerAdapter);
		// Keeps both fragments alive rather than destroying the hidden one when the user switches
		// pages.
		mViewPager.setOffscreenPageLimit(2);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.logo_home_image:
			intent = new Intent(HomeActivity.this, HomeWebActivity.class);
			startActivity(intent);
			break;
		// Publishing needs a login token; the page shown decides which form opens, and its request
		// code (0 for the job form, 1 for the resume form) is read back in onActivityResult.
		case R.id.logo_edit_image:
			if (TextUtils.isEmpty(UserInfoHelper.getHelper().getToken(
					getApplicationContext()))) {
				intent = new Intent(HomeActivity.this, LoginActivity.class);
				startActivity(intent);
			} else {
				if (mViewPager.getCurrentItem() == OPTION_FIND_NURSE_INDEX) {
					intent = new Intent(HomeActivity.this,
							PublishJobActivity.class);
					startActivityForResult(intent, 0);
				} else {
					intent = new Intent(HomeActivity.this,
							PublishResumeActivity.class);
					startActivityForResult(intent, 1);
				}
			}
			break;
		case R.id.logo_me_image:
			if (TextUtils.isEmpty(UserInfoHelper.getHelper().getToken(
					getApplicationContext()))) {
				intent = new Intent(HomeActivity.this, LoginActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(HomeActivity.this, MeActivity.class);
				startActivity(intent);
			}
			break;
		// Passes the current page index, 0 or 1, under MapActivity's key.
		case R.id.logo_map_image:
			intent = new Intent(HomeActivity.this, MapActivity.class);
			intent.putExtra(MapActivity.PARAM_CURRENT_INDEX,
					mViewPager.getCurrentItem());
			startActivity(intent);
			break;
		default:
		}

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Only back is handled here, and false is returned after handling it. Example: a press at
		// 10000 ms stores the time and shows the toast; a press at 13000 is 3000 ms later, not
		// over 5000, so all tracked activities finish; a press at 16000 instead is 6000 ms later
		// and restarts the window.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long curTime = System.currentTimeMillis();
			// A second back press within 5 seconds exits the app
			if (mFirstBackTime == 0 || (curTime - mFirstBackTime) > 5000) {
				mFirstBackTime = curTime;
				Toast.makeText(this, R.string.exit, Toast.LENGTH_SHORT).show();
			} else {
				ActivityTracker.finishAll();
			}
		} else {
			return super.onKeyUp(keyCode, event);
		}
		return false;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int index, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int index) {
		// Keeps the toggle in step with swipes, while onCheckedChanged moves the pager when the
		// toggle is flipped.
		if (index == OPTION_FIND_NURSE_INDEX) {
			mHomeSwitchBtn.setChecked(false);
		} else if (OPTION_FIND_EMPLOYER_INDEX == index) {
			mHomeSwitchBtn.setChecked(true);
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Stores the first non-null fix in UserInfoHelper and then calls stopLocation; a null
		// location leaves locating as it is.
		if (location != null) {
			UserInfoHelper.getHelper().setLocation(location);
			stopLocation();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (isChecked) {
			mViewPager.setCurrentItem(OPTION_FIND_EMPLOYER_INDEX);
		} else {
			mViewPager.setCurrentItem(OPTION_FIND_NURSE_INDEX);
		}
	}

	/**
	 * Serves a fixed fragment list; setFragmentList must be called before the adapter is given to
	 * the pager, since getCount and getItem read the list directly.
	 */
	private class MainPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> mFragmentList;

		MainPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public void setFragmentList(List<Fragment> fragmentList) {
			mFragmentList = fragmentList;
		}

		@Override
		public Fragment getItem(int position) {
			return mFragmentList.get(position);
		}

		@Override
		public int getCount() {
			return mFragmentList.size();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 0 returns from the job form opened on the nurse page and switches to the
		// employer page; request 1 returns from the resume form and switches to the nurse page.
		// Setting the toggle moves the pager, then the matching list is refreshed. Results other
		// than OK change nothing.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				mHomeSwitchBtn.setChecked(false);
				updateData(OPTION_FIND_NURSE_INDEX);
			} else if (requestCode == 0) {
				mHomeSwitchBtn.setChecked(true);
				updateData(OPTION_FIND_EMPLOYER_INDEX);
			}
		}
	}

	/**
	 * Calls changeList on the fragments the pager shows: after a restore these are the restored
	 * ones, not those handed to the adapter in initData. Indexes other than the two constants do
	 * nothing.
	 */
	private void updateData(int index) {
		MainPagerAdapter pagerAdapter = (MainPagerAdapter) mViewPager
				.getAdapter();
		if (index == OPTION_FIND_EMPLOYER_INDEX) {
			EmployerListFragment employerListFragment = (EmployerListFragment) pagerAdapter
					.instantiateItem(mViewPager, OPTION_FIND_EMPLOYER_INDEX);
			if (employerListFragment != null) {
				employerListFragment.changeList();
			}
		} else if (index == OPTION_FIND_NURSE_INDEX) {
			NurseListFragment nurseListFragment = (NurseListFragment) pagerAdapter
					.instantiateItem(mViewPager, OPTION_FIND_NURSE_INDEX);
			if (nurseListFragment != null) {
				nurseListFragment.changeList();
			}
		}
	}

}
