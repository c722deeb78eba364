// Stand-in for the Baidu map SDK's BitmapDescriptor: names the drawable resource a marker shows.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

	final int mResId;

	BitmapDescriptor(int resId) {
		mResId = resId;
	}
}
