// Stand-in for the Baidu location SDK's LocationClient: reports the Android LocationManager's last known fix.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;


public class LocationClient {

	private final LocationManager mLocationManager;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private LocationClientOption mOption = new LocationClientOption();
	private BDLocationListener mListener;
	private boolean mStarted;

	private final Runnable mScan = new Runnable() {
		@Override
		public void run() {
			BDLocation location = locate();
			// No fix yet: nothing is reported, and a periodic client tries again
			if (location != null && mListener != null) {
				mListener.onReceiveLocation(location);
			}
			if (mStarted && mOption.mScanSpan >= 1000) {
				mHandler.postDelayed(this, mOption.mScanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListener = listener;
	}

	/** Starts locating; fixes reach the listener later, on the main thread. */
	public void start() {
		mStarted = true;
		mHandler.removeCallbacks(mScan);
		mHandler.post(mScan);
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mScan);
	}

	/** The newest last known fix over all providers, or null when there is none. */
	private BDLocation locate() {
		Location best = null;
		for (String provider : mLocationManager.getAllProviders()) {
			Location fix = mLocationManager.getLastKnownLocation(provider);
			if (fix != null && (best == null || fix.getTime() > best.getTime())) {
				best = fix;
			}
		}
		if (best == null) {
			return null;
		}
		return new BDLocation(best.getLatitude(), best.getLongitude(), best.getAccuracy(),
				mOption.mIsNeedAddress ? SDKInitializer.addressAt(best.getLatitude(), best.getLongitude()) : null);
	}
}
