// Stand-in for the Baidu location SDK's LocationClient: reports the Android LocationManager's last known fix.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;

import java.io.IOException;
import java.util.List;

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
				mOption.mIsNeedAddress ? addressOf(best) : null);
	}

	/** The address lines joined in order, or null when the geocoder knows none. */
	private static String addressOf(Location fix) {
		try {
			List<Address> addresses = SDKInitializer.getGeocoder().getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
			if (addresses == null || addresses.isEmpty()) {
				return null;
			}
			StringBuilder text = new StringBuilder();
			for (int i = 0; i <= addresses.get(0).getMaxAddressLineIndex(); i++) {
				text.append(addresses.get(0).getAddressLine(i));
			}
			return text.toString();
		} catch (IOException e) {
			return null;
		}
	}
}
