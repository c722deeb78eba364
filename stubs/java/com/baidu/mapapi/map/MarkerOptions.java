// Stand-in for the Baidu map SDK's MarkerOptions: position and icon of a marker to add.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {

	private LatLng mPosition;
	private BitmapDescriptor mIcon;

	public MarkerOptions position(LatLng position) {
		mPosition = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		mIcon = icon;
		return this;
	}

	/** Accepted for the app's calls; markers stack in the order they are added. */
	public MarkerOptions zIndex(int zIndex) {
		return this;
	}

	/** Accepted for the app's calls; the stand-in map has no marker dragging. */
	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	@Override
	Marker newOverlay() {
		return new Marker(mPosition, mIcon);
	}
}
