// Stand-in for the Baidu location SDK's LocationClientOption: how often to locate and whether to add the address.
package com.baidu.location;

public class LocationClientOption {

	int mScanSpan;
	boolean mIsNeedAddress;

	/** Milliseconds between fixes; below 1000 the client locates once per start. */
	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		mIsNeedAddress = isNeedAddress;
	}
}
