// Stand-in for the Baidu map SDK's BaiduMap: keeps the centre, zoom and markers of its MapView (it draws no my-location layer).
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
	LatLng mTarget = new LatLng(39.915, 116.404);
	float mZoom = 12;
	OnMarkerClickListener mMarkerClickListener;
	OnMapClickListener mMapClickListener;

	BaiduMap(MapView mapView) {
		mMapView = mapView;
	}

	public void setMapStatus(MapStatusUpdate update) {
		update.applyTo(this);
		// Markers move to their new projected positions
		mMapView.requestLayout();
	}

	/** Applies the update at once: the stand-in does not animate. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	/** Accepted for the app's calls: the stand-in map draws no my-location layer. */
	public void setMyLocationEnabled(boolean enabled) {
	}

	/** Accepted for the app's calls: the stand-in map draws no my-location layer. */
	public void setMyLocationData(MyLocationData data) {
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
