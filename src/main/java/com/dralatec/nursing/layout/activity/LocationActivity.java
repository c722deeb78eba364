/*
 * Lets the user pick a place on a map and returns it to the caller. A map tap drops a pin and
 * starts a reverse geocode, whose reply stores the address and coordinates; the base class's
 * locating supplies a fix that serves as the fallback. Confirming puts address, latitude and
 * longitude extras on a RESULT_OK intent and finishes. Map view lifecycle calls are forwarded, and
 * the GeoCoder lives from onCreate to onDestroy.
 */
package com.dralatec.nursing.layout.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.dralatec.nursing.R;
import com.dralatec.nursing.baidu.MapAgent;
import com.dralatec.nursing.utils.Logger;

import org.apache.http.util.TextUtils;

public class LocationActivity extends BaseLocationActivity implements
		View.OnClickListener, BaiduMap.OnMarkerClickListener,
		OnGetGeoCoderResultListener {
	private final static String TAG = "LocationActivity";
	private TextView mActionConfirmTv;
	private TextView mTitleTv;
	private MapView mMapView;
	private MapAgent mMapAgent;
	/**
	 * Keys of the extras on the result intent; latitude and longitude are doubles and the address
	 * is a string.
	 */
	public final static String PARAM_LAT = "param_Latitude";
	public final static String PARAM_LNG = "param_longitude";
	public final static String PARAM_ADDRESS = "param_address";
	/**
	 * Last fix from the base class's locating, used only as the fallback in setLocationResult.
	 */
	private BDLocation mCurLocation;
	/**
	 * Set by a successful reverse geocode of a tapped point; a non-empty value means the user
	 * picked a spot, and the two doubles below hold that point.
	 */
	private String mCurAddress;
	private GeoCoder mSearch;
	private double mCurLatitude;
	private double mCurLongitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initMap();
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		showLocateToast();
	}

	private void showLocateToast() {
		Toast.makeText(this, R.string.locate_select_tips, Toast.LENGTH_SHORT)
				.show();
	}

	private void initView() {
		setContentView(R.layout.activity_location);
		mActionConfirmTv = getView(R.id.tv_action_confirm);
		mTitleTv = getView(R.id.tv_confirm_title);
		mMapView = getView(R.id.location_mapview);
		mTitleTv.setText(R.string.map);
		mActionConfirmTv.setText(R.string.confirm);
		mActionConfirmTv.setCompoundDrawables(null, null, null, null);
		mActionConfirmTv.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_action_confirm:
			setLocationResult();
			finish();
			break;
		}
	}

	public void setLocationResult() {
		Intent result = new Intent();
		// Prefer the point picked on the map, fall back to the located position
		if (!TextUtils.isEmpty(mCurAddress)) {
			result.putExtra(PARAM_ADDRESS, mCurAddress);
			result.putExtra(PARAM_LAT, mCurLatitude);
			result.putExtra(PARAM_LNG, mCurLongitude);
		} else if (mCurLocation != null) {
			result.putExtra(PARAM_ADDRESS, mCurLocation.getAddrStr());
			result.putExtra(PARAM_LNG, mCurLocation.getLongitude());
			result.putExtra(PARAM_LAT, mCurLocation.getLatitude());
		}
		Logger.d(TAG, "Selected address : " + mCurAddress);
		// If neither a pick nor a fix exists, the result is still RESULT_OK but carries no extras.
		setResult(RESULT_OK, result);
	}

	/**
	 * Replaces any earlier pin with one at the tap, then asks for the address; the reply arrives
	 * later in onGetReverseGeoCodeResult.
	 */
	private void updateMapState(LatLng latlng) {
		mMapAgent.clear();
		mMapAgent.addOverlay(0, latlng, R.drawable.ic_map_pin);
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latlng));
	}

	private void initMap() {
		mMapAgent = new MapAgent(mMapView.getMap());
		mMapAgent.init(14.0f);
		mMapAgent.setOnMarkerClickListener(this);
		mMapAgent.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}

			@Override
			public void onMapClick(LatLng latlng) {
				updateMapState(latlng);
			}
		});
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	/**
	 * The GeoCoder created in onCreate is released here along with the map view.
	 */
	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		mSearch.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Keeps the first usable fix: locating stops and the fix is handed to the map; on null,
		// locating is left running.
		if (location != null && mMapView != null) {
			mCurLocation = location;
			stopLocation();
			mMapAgent.setMyLocation(location);
		} else {
			Logger.d(TAG, "Locate failed. continue to locate");
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult geoResult) {
		if (geoResult == null
				|| geoResult.error != SearchResult.ERRORNO.NO_ERROR) {
			mMapAgent.clear();
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			return;
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A failed lookup removes the pin but keeps any earlier address and coordinates, so
		// confirming then returns the previous pick.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			mMapAgent.clear();
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		mCurAddress = result.getAddress();
		mCurLatitude = result.getLocation().latitude;
		mCurLongitude = result.getLocation().longitude;
		Toast.makeText(this, mCurAddress, Toast.LENGTH_LONG).show();
	}
}
