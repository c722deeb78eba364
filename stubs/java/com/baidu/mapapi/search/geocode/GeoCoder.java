// Stand-in for the Baidu search SDK's GeoCoder: reverse geocodes through the device's android.location.Geocoder.
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;

import java.io.IOException;
import java.util.List;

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

	/** Looks the point up and reports the result to the listener later, on the main thread. */
	public void reverseGeoCode(ReverseGeoCodeOption option) {
		LatLng point = option.mLocation;
		ReverseGeoCodeResult result;
		try {
			List<Address> addresses = SDKInitializer.getGeocoder().getFromLocation(point.latitude, point.longitude, 1);
			if (addresses == null || addresses.isEmpty()) {
				result = new ReverseGeoCodeResult(ERRORNO.RESULT_NOT_FOUND, null, point);
			} else {
				result = new ReverseGeoCodeResult(ERRORNO.NO_ERROR, toText(addresses.get(0)), point);
			}
		} catch (IOException e) {
			result = new ReverseGeoCodeResult(ERRORNO.NETWORK_ERROR, null, point);
		}
		final ReverseGeoCodeResult reply = result;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetReverseGeoCodeResult(reply);
				}
			}
		});
	}

	/** The address lines joined in order. */
	private static String toText(Address address) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
			text.append(address.getAddressLine(i));
		}
		return text.toString();
	}
}
