// Stand-in for the Baidu map SDK's Marker: a marker on the map, shown by MapView as an ImageView.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker {

	final LatLng mPosition;
	final BitmapDescriptor mIcon;
	private String mTitle;

	Marker(LatLng position, BitmapDescriptor icon) {
		mPosition = position;
		mIcon = icon;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}
}
