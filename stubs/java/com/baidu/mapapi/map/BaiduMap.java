// Stand-in for the Baidu map SDK's BaiduMap: keeps the status, my-location data and markers of its MapView.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	private final MapView mMapView;
	/* Until told otherwise the map shows central Beijing, as the SDK does */
	private MapStatus mStatus = new MapStatus(new LatLng(39.915, 116.404), 12);
	private boolean mMyLocationEnabled;
	private MyLocationData mLocationData;
	OnMarkerClickListener mMarkerClickListener;
	OnMapClickListener mMapClickListener;

	BaiduMap(MapView mapView) {
		mMapView = mapView;
	}

	public MapStatus getMapStatus() {
		return mStatus;
	}

	public void setMapStatus(MapStatusUpdate update) {
		mStatus = update.applyTo(mStatus);
		// Markers move to their new projected positions
		mMapView.requestLayout();
	}

	/** Applies the update at once: the stand-in does not animate. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public boolean isMyLocationEnabled() {
		return mMyLocationEnabled;
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
	}

	public MyLocationData getLocationData() {
		return mLocationData;
	}

	public void setMyLocationData(MyLocationData data) {
		mLocationData = data;
	}

	public Marker addOverlay(OverlayOptions options) {
		Marker marker = options.newOverlay();
		mMapView.addMarker(marker);
		return marker;
	}

	/** Removes every marker. */
	public void clear() {
		mMapView.removeAllViews();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mMapClickListener = listener;
	}
}
