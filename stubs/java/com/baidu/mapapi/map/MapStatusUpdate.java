// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of the map's centre or zoom.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

	/* Either is null when the update leaves it as it is */
	private final LatLng mTarget;
	private final Float mZoom;

	MapStatusUpdate(LatLng target, Float zoom) {
		mTarget = target;
		mZoom = zoom;
	}

	void applyTo(BaiduMap map) {
		if (mTarget != null) {
			map.mTarget = mTarget;
		}
		if (mZoom != null) {
			map.mZoom = mZoom;
		}
	}
}
