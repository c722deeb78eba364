/*
 * Wraps a Baidu LocationClient that is configured once in the constructor with a scan span and
 * address lookup. Each fix from the client is forwarded to the listener given at construction, and
 * start() and stop() pass straight through to the client.
 */
package com.dralatec.nursing.baidu;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位管理: locates every SCAN_SPAN ms with the address, from start() until stop().
 */
public class LocationAgent implements BDLocationListener {

	/** Receives each fix, on the main thread. */
	public interface LocationListener {
		void onReceiveLocation(BDLocation location);
	}

	/**
	 * Milliseconds between fixes, passed to setScanSpan.
	 */
	private static final int SCAN_SPAN = 1000;

	private LocationClient mLocationClient;

	private LocationListener mListener;

	public LocationAgent(Context context, LocationListener listener) {
		mListener = listener;
		mLocationClient = new LocationClient(context);
		LocationClientOption option = new LocationClientOption();
		option.setScanSpan(SCAN_SPAN);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		// Registers itself, so the client's fixes reach onReceiveLocation below.
		mLocationClient.registerLocationListener(this);
	}

	public void start() {
		mLocationClient.start();
	}

	public void stop() {
		mLocationClient.stop();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		mListener.onReceiveLocation(location);
	}
}
