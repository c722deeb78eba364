// Stand-in for the Baidu search SDK's GeoCoder: reverse geocodes through the device's android.location.Geocoder.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;


public class GeoCoder {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener mListener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		mListener = listener;
	}

	/** Releases the listener; later results reach nobody. */
	public void destroy() {
		mListener = null;
	}

	/** Looks the point up and reports the result to the listener later, on the main thread. */
	public void reverseGeoCode(ReverseGeoCodeOption option) {
		LatLng point = option.mLocation;
		String address = SDKInitializer.addressAt(point.latitude, point.longitude);
		final ReverseGeoCodeResult reply = new ReverseGeoCodeResult(
				address == null ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR, address, point);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetReverseGeoCodeResult(reply);
				}
			}
		});
	}
}
