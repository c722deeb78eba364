/*
 * Receives location updates from LocationAgent, saves each one into the UserInfoHelper singleton
 * and only then passes it to the optional listener, so the stored location is already current when
 * the listener runs.
 */
package com.dralatec.nursing.utils;

import com.baidu.location.BDLocation;
import com.dralatec.nursing.baidu.LocationAgent;

/**
 * 获取定位
 */
public class MyLocation implements LocationAgent.LocationListener {
    private LocationChangeListener mListener;

    @Override
    public void onReceiveLocation(BDLocation location) {
        UserInfoHelper.getHelper().setLocation(location);

        if (mListener != null) {
            mListener.onChange(location);
        }
    }

    public void setListener(LocationChangeListener listener) {
        this.mListener = listener;
    }
}
