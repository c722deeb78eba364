/*
 * Callback that receives a new Baidu BDLocation fix through onChange.
 */
package com.dralatec.nursing.utils;

import com.baidu.location.BDLocation;

public interface LocationChangeListener {
    public void onChange(BDLocation location);
}
