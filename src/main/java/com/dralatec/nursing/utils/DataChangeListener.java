/*
 * Receives either the updated entity through onChange or an integer error code through onError.
 */
package com.dralatec.nursing.utils;

import com.dralatec.nursing.model.AbstractEntity;

/**
 * 后台数据更新 监听器
 */
public interface DataChangeListener {
    public void onChange(AbstractEntity data);

    public void onError(int code);
}
