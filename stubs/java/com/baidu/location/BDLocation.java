// Stand-in for the Baidu location SDK's BDLocation: one position fix, with its accuracy and address.
package com.baidu.location;

public class BDLocation {

	private double mLatitude;
	private double mLongitude;
	private float mRadius;
	private String mAddrStr;

	public double getLatitude() {
		return mLatitude;
	}

	public void setLatitude(double latitude) {
		mLatitude = latitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public void setLongitude(double longitude) {
		mLongitude = longitude;
	}

	/** Accuracy in metres. */
	public float getRadius() {
		return mRadius;
	}

	public void setRadius(float radius) {
		mRadius = radius;
	}

	public String getAddrStr() {
		return mAddrStr;
	}

	public void setAddrStr(String addrStr) {
		mAddrStr = addrStr;
	}
}
