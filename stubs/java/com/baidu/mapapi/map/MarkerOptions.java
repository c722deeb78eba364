// Stand-in for the Baidu map SDK's MarkerOptions: position, icon and stacking order of a marker to add.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {

	private LatLng mPosition;
	private BitmapDescriptor mIcon;
	private int mZIndex;

	public MarkerOptions position(LatLng position) {
		mPosition = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		mIcon = icon;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		mZIndex = zIndex;
		return this;
	}

	/** Accepted for the app's calls; the stand-in map has no marker dragging. */
	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	@Override
	Marker newOverlay() {
		return new Marker(mPosition, mIcon, mZIndex);
	}
}
