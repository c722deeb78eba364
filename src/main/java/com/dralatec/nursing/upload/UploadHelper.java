package com.dralatec.nursing.upload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.dralatec.nursing.api.NursingApi;
import com.dralatec.nursing.utils.Logger;
import com.dralatec.nursing.utils.UserInfoHelper;
import com.dralatec.nursing.utils.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片选择、压缩与上传
 */
public class UploadHelper {

    private static final String TAG = "UploadHelper";
    /** Folder on the SD card, as the image cache uses. */
    private static final String DIR_NAME = "Nursing";
    private static final String CAMERA_FILE_NAME = "camera.jpg";
    private static final String GALLERY_FILE_NAME = "gallery.jpg";
    private static final String COMPRESSED_FILE_NAME = "upload.png";
    /** Form field of the uploaded image. */
    private static final String UPLOAD_PARAM = "file";
    private static final String HEADER_KEY_TOKEN = "token";

    /**
     * The file the camera writes its photo to: always the same one, so the result handler finds
     * it again. Null when there is no SD card or the folder cannot be made.
     */
    public static File getCameraSaveFile(Context context) {
        if (!Util.sdCheck(context)) {
            return null;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), DIR_NAME);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, CAMERA_FILE_NAME);
    }

    /** Opens the camera, which saves its photo into file. */
    public static void selectImageFromCamera(Activity activity, int requestCode, File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, requestCode);
    }

    /** Opens the gallery to pick one image. */
    public static void selectImageFromStore(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The file path of a picked image: the path of a file uri, the media store's data column of a
     * content uri, or, when the provider gives no path, a copy of its content in the cache folder.
     * Null when none can be had.
     */
    public static String getImageAbsolutePath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri,
                new String[] { MediaStore.Images.Media.DATA }, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        if (path != null) {
            return path;
        }
        File copy = new File(context.getCacheDir(), GALLERY_FILE_NAME);
        try {
            OutputStream out = new FileOutputStream(copy);
            try {
                copy(context.getContentResolver().openInputStream(uri), out);
            } finally {
                out.close();
            }
            return copy.getAbsolutePath();
        } catch (IOException e) {
            Logger.w(TAG, "Read image fail !!!", e);
            return null;
        }
    }

    /** Copies all of in to out, then closes in. */
    static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            in.close();
        }
    }

    /**
     * Decodes the image downsampled by a power of two while it stays at least reqWidth x
     * reqHeight. Null when the file is not an image.
     */
    public static Bitmap compressImage(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Writes the bitmap as PNG (it keeps the transparent corners of a round photo) into the cache
     * folder. Returns its path, or null when it cannot be written.
     */
    public static String saveCompressedImage(Context context, Bitmap bitmap) {
        File file = new File(context.getCacheDir(), COMPRESSED_FILE_NAME);
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    return null;
                }
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            Logger.w(TAG, "Save image fail !!!", e);
            return null;
        }
    }

    /**
     * Uploads the file to {@link NursingApi#UPLOAD_URL} with the user's token; the listener gets
     * the server's answer on the main thread.
     */
    public static void uploadFile(Context context, File file, UploadTask.UploadListener listener) {
        Map<String, String> header = new HashMap<String, String>();
        String token = UserInfoHelper.getHelper().getToken(context);
        if (token != null) {
            header.put(HEADER_KEY_TOKEN, token);
        }
        new UploadTask(context, NursingApi.UPLOAD_URL).addHeader(header)
                .addFile(UPLOAD_PARAM, file).setUploadListener(listener).execute();
    }
}
