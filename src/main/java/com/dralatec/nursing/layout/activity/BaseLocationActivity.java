package com.dralatec.nursing.layout.activity;

import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.dralatec.nursing.baidu.LocationAgent;
import com.dralatec.nursing.layout.BaseActivity;

/**
 * 需要定位的界面的基类: locates while the screen is started, until stopLocation().
 */
public abstract class BaseLocationActivity extends BaseActivity implements LocationAgent.LocationListener {

	private LocationAgent mLocationAgent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLocationAgent = new LocationAgent(this, this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mLocationAgent.start();
	}

	@Override
	protected void onStop() {
		stopLocation();
		super.onStop();
	}

	/** 停止定位 */
	protected void stopLocation() {
		mLocationAgent.stop();
	}

	/** Each fix while locating, on the main thread. */
	@Override
	public abstract void onReceiveLocation(BDLocation location);
}
