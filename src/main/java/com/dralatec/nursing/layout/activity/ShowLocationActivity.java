/*
 * Shows a single point on a Baidu map: the caller passes latitude and longitude as float extras
 * under PARAM_LAT and PARAM_LNG, and the screen drops a marker there and pans the map to it.
 * onCreate builds the views first and then the map, since the map setup reads the map view; the
 * back control just finishes the activity.
 */
package com.dralatec.nursing.layout.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.dralatec.nursing.R;
import com.dralatec.nursing.baidu.MapAgent;
import com.dralatec.nursing.layout.BaseActivity;
import com.dralatec.nursing.utils.Logger;

public class ShowLocationActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "ShowLocationActivity";
	public static final String PARAM_LAT = "param_Latitude";
	public static final String PARAM_LNG = "param_longitude";

	private TextView mActionBackTv;
	private TextView mTitleTv;
	private MapView mMapView;
	private MapAgent mMapAgent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initMap();
	}

	private void initView() {

		setContentView(R.layout.activity_map);
		mTitleTv = getView(R.id.tv_action_title);
		mMapView = getView(R.id.baidu_mapview);
		mActionBackTv = getView(R.id.iv_action_back);
		mTitleTv.setText(R.string.map);
		mActionBackTv.setOnClickListener(this);
	}

	private void initMap() {
		mMapAgent = new MapAgent(mMapView.getMap());
		mMapAgent.init(14f);
		Intent intent = getIntent();
		if (intent != null) {
			// getFloatExtra returns the default 0 when the extra is missing or was stored as
			// another type such as double, so the marker then lands at latitude 0, longitude 0.
			float lat = intent.getFloatExtra(PARAM_LAT, 0);
			float lng = intent.getFloatExtra(PARAM_LNG, 0);
			Logger.d(TAG, "lat : " + lat + " lng : " + lng);
			LatLng ll = new LatLng(lat, lng);
			mMapAgent.addOverlay(0, ll);
			mMapView.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLng(ll));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_action_back:
			finish();
			break;

		default:
			break;
		}
	}
}
