// Stand-in for the Baidu map SDK's SDKInitializer: keeps the device Geocoder the search and location stand-ins ask.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;

public class SDKInitializer {

	private static Geocoder sGeocoder;

	/** Called once from Application.onCreate, before any search or location request. */
	public static void initialize(Context context) {
		sGeocoder = new Geocoder(context.getApplicationContext());
	}

	/** The geocoder behind GeoCoder and LocationClient addresses (tests set its results through its shadow). */
	public static Geocoder getGeocoder() {
		return sGeocoder;
	}

	/** The address lines at that point joined in order, or null when the geocoder knows none. */
	public static String addressAt(double latitude, double longitude) {
		try {
			List<Address> addresses = sGeocoder.getFromLocation(latitude, longitude, 1);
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
