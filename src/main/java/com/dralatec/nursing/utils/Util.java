package com.dralatec.nursing.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.URLUtil;

public class Util {
    /** Manifest meta-data holding the distribution channel. */
    private static final String CHANNEL_KEY = "UMENG_CHANNEL";

    /**
     * Whether external storage (the SD card) is mounted and writable.
     */
    public static boolean sdCheck(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The channel named by the UMENG_CHANNEL meta-data of the application, or "" when none is set.
     */
    public static String getChannel(Context context) {
        String channel = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                channel = metaData.getString(CHANNEL_KEY);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.w("Util", "Get channel fail !!!", e);
        }
        return channel == null ? "" : channel;
    }

    /**
     * True for an http:// or https:// url; false for null, empty or any other text.
     */
    public static boolean isHttpUrl(String url) {
        return URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url);
    }

    /**
     * Cuts the centre square of the bitmap, scales it to diameter x diameter and masks it to a
     * circle (transparent outside). A null bitmap gives null.
     */
    public static Bitmap getCroppedRoundBitmap(Bitmap bmp, int diameter) {
        if (bmp == null) {
            return null;
        }
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int side = Math.min(width, height);
        Bitmap square = Bitmap.createBitmap(bmp, (width - side) / 2, (height - side) / 2, side, side);
        Bitmap scaled = Bitmap.createScaledBitmap(square, diameter, diameter, true);

        Bitmap output = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        float r = diameter / 2f;
        canvas.drawCircle(r, r, r, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(scaled, 0, 0, paint);
        return output;
    }
}
