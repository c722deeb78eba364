// Stand-in for the Baidu map SDK's SDKInitializer: keeps the device Geocoder the search and location stand-ins ask.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Geocoder;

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
}
