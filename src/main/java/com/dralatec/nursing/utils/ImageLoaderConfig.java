/*
 * Builds Universal Image Loader display options that show one drawable for empty URIs and failed
 * loads, and also while loading when forLoading is true.
 */
package com.dralatec.nursing.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片加载设置
 */
public class ImageLoaderConfig {
    /**
     * @param resId 图片资源ID
     */
    public static DisplayImageOptions getImageOptions(Context context, int resId, boolean forLoading) {
        DisplayImageOptions.Builder config = new DisplayImageOptions.Builder();
        // 加载网络过程时显示的图片
        if (forLoading) {
            config.showImageOnLoading(resId);
        }
        // uri为空时显示的图片
        config.showImageForEmptyUri(resId);
        // 加载失败时显示的图片
        config.showImageOnFail(resId);
        // 是否将获取到的图片缓存在内存中
        config.cacheInMemory(true);
        // Disk caching is turned on only when Util.sdCheck reports true; memory caching and
        // RGB_565 decoding, two bytes per pixel, apply in every case.
        if (Util.sdCheck(context)) {
            // 是否将获取到的图片缓存在sdcard上
            config.cacheOnDisk(true);
        }

        // 解码模式
        config.bitmapConfig(Bitmap.Config.RGB_565);

        return config.build();
    }
}
