/*
 * Wraps one BaiduMap and applies zoom, click listeners, the user's own location and id-tagged
 * markers to it. The first location fix also animates the map center to that point, while later
 * fixes only update the location data. The flag that tracks this is kept per instance, so a new
 * MapAgent recenters again on its next fix.
 */
package com.dralatec.nursing.baidu;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.dralatec.nursing.R;
import com.dralatec.nursing.utils.Logger;

public class MapAgent {

	private static final String TAG = "MapAgent";

	private BaiduMap mBaiduMap;

	private boolean mIsFirstLocation = true;

	public MapAgent(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	/**
	 * Only sets the zoom; the center is left alone until the first location fix.
	 */
	public void init(float zoomLevel) {
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(zoomLevel);
		mBaiduMap.setMapStatus(msu);
	}

	public void setOnMarkerClickListener(BaiduMap.OnMarkerClickListener listener) {
		// A null listener is skipped rather than passed on, so whatever listener the map already
		// has stays in place.
		if (listener != null) {
			mBaiduMap.setOnMarkerClickListener(listener);
		}
	}

	public void setOnMapClickListener(BaiduMap.OnMapClickListener listener) {
		if (listener != null) {
			mBaiduMap.setOnMapClickListener(listener);
		}
	}

	public void setMyLocation(BDLocation location) {
		if (location == null) {
			Logger.d(TAG, "[setMyLocation] Parameter is null");
		} else {
			mBaiduMap.setMyLocationEnabled(true);
			// Accuracy comes from the fix's radius, and the direction is fixed at 100.
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100)
					.latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			// 设置定位数据
			mBaiduMap.setMyLocationData(locData);

			// On first location, we should move the center to it
			if (mIsFirstLocation) {
				mIsFirstLocation = false;

				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
		}
	}

	public void clear() {
		mBaiduMap.clear();
	}

	public void addOverlay(int id, LatLng position) {
		// Uses the default map marker drawable as the icon.
		addOverlay(id, position, R.drawable.ic_map_marker);
	}

	public void addOverlay(int id, LatLng position, int markIcon) {
		BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(markIcon);
		OverlayOptions oo = new MarkerOptions().position(position).icon(bd).zIndex(9).draggable(true);
		Marker marker = (Marker) mBaiduMap.addOverlay(oo);

		// The id is kept as the marker's title in decimal text; for example, id 42 becomes the
		// title "42".
		marker.setTitle(id + "");
	}
}
