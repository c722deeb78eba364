// Stand-in for the Baidu map SDK's MapView: a FrameLayout showing each marker at its position projected linearly around the centre.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {

	private final BaiduMap mMap = new BaiduMap(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return mMap;
	}

	/** Nothing to pause: the markers are plain child views. */
	public void onPause() {
	}

	/** Nothing to resume: the markers are plain child views. */
	public void onResume() {
	}

	public void onDestroy() {
		removeAllViews();
	}

	/** Adds the marker's view above the others. */
	void addMarker(final Marker marker) {
		ImageView view = new ImageView(getContext());
		view.setImageResource(marker.mIcon.mResId);
		view.setTag(marker);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMap.mMarkerClickListener != null) {
					mMap.mMarkerClickListener.onMarkerClick(marker);
				}
			}
		});
		addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/** Degrees of latitude or longitude per pixel at the current zoom (256-pixel world tile at zoom 0). */
	private double degreesPerPixel() {
		return 360.0 / (256 * Math.pow(2, mMap.mZoom));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		LatLng centre = mMap.mTarget;
		double dpp = degreesPerPixel();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LatLng position = ((Marker) child.getTag()).mPosition;
			// The icon's bottom centre stands on the point
			int x = (int) Math.round(getWidth() / 2.0 + (position.longitude - centre.longitude) / dpp);
			int y = (int) Math.round(getHeight() / 2.0 - (position.latitude - centre.latitude) / dpp);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			child.layout(x - w / 2, y - h, x - w / 2 + w, y);
		}
	}

	/** A tap that no marker took reports the point under it. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && mMap.mMapClickListener != null) {
			LatLng centre = mMap.mTarget;
			double dpp = degreesPerPixel();
			mMap.mMapClickListener.onMapClick(new LatLng(centre.latitude - (event.getY() - getHeight() / 2.0) * dpp,
					centre.longitude + (event.getX() - getWidth() / 2.0) * dpp));
		}
		return true;
	}
}
