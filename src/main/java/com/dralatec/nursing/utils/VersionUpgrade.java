/*
 * Downloads a new APK with the system DownloadManager and installs it once the download finishes.
 * download refuses to start when there is no SD storage or when the download id key is already in
 * shared preferences, which acts as a running-download marker. Otherwise it deletes any old file,
 * enqueues the request and records the id both in the field and in preferences.
 * UpgradeBroadcastReceiver then calls queryDownloadStatus and install. install clears the marker
 * and the id, checks the file's package name and signature against the running app and launches
 * the system installer.
 */
package com.dralatec.nursing.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.dralatec.nursing.R;

import java.io.File;
import java.util.Arrays;

/**
 * 版本更新
 */
public class VersionUpgrade {
    private static final String TAG = "VersionUpgrade";

    private static VersionUpgrade INSTANCE = null;

    public static final String FILE_NAME = "nursing.apk";
    public static final String ID = "downloadId";
    public static final String FILE_PATH = Environment.DIRECTORY_DOWNLOADS;

    private DownloadManager mDownloadManager;
    private Context mContext;
    /**
     * In-memory copy of the active download id, -1 when none; the copy in preferences under ID
     * persists across processes, this one does not.
     */
    private long id;
    private SharedPreferences mShared;

    public static synchronized VersionUpgrade getInstance(Context context) {
        if (INSTANCE == null) {
            // The first caller's context is kept for the singleton's whole life; later calls
            // ignore their argument.
            INSTANCE = new VersionUpgrade(context);
        }

        return INSTANCE;
    }

    private VersionUpgrade(Context context) {
        mContext = context;
        mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        mShared = PreferenceManager.getDefaultSharedPreferences(mContext);

        this.id = -1L;
    }

    /**
     * 下载新版本安装包
     */
    public synchronized void download(String versionUrl, String versionTag) {
        Uri uri = Uri.parse(versionUrl);

        if (!Util.sdCheck(mContext)) {
            Toast.makeText(mContext, mContext.getString(R.string.have_not_sd), Toast.LENGTH_LONG).show();
        } else if (mShared.contains(ID)) {
            Logger.w(TAG, "Download is running!!!");
        } else {
            // 删除已存在的旧安装包
            File file = new File(getFilePath());
            if (file.exists()) {
                boolean result = file.delete();
                Logger.w(TAG, "Exist old apk, delete: " + result);
            }

            DownloadManager.Request request = new DownloadManager.Request(uri);

            // 设置下载网络类型
            int types = DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI;
            request.setAllowedNetworkTypes(types);
            // 禁止漫游
            request.setAllowedOverRoaming(false);

            // 打开文件对应的mine类型
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            // The MIME type is looked up from the URL's extension; a URL without a known extension
            // yields null.
            String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(versionUrl));
            request.setMimeType(mimeString);
            // 显示下载通知
            request.setShowRunningNotification(true);
            // 设置在UI界面能够看到
            request.setVisibleInDownloadsUi(true);
            // 保存文件路径与名称
            request.setDestinationInExternalPublicDir(FILE_PATH, FILE_NAME);
            // 设置标题
            request.setTitle(FILE_PATH);

            // 把本次下载任务设为全局变量，并记录标志
            id = mDownloadManager.enqueue(request);
            // commit writes synchronously, so the marker is on disk before download returns.
            mShared.edit().putLong(ID, id).commit();
            Logger.d(TAG, "Download id: " + id);
        }
    }

    /*
     * 安装
     */
    public synchronized boolean install(String filePath) {
        Logger.i(TAG, "Start to install new apk ...");

        // The marker is cleared before the file checks, so even a missing or rejected file lets
        // the next download start.
        mShared.edit().remove(ID).commit();
        id = -1L;

        Intent installIntent = new Intent(Intent.ACTION_VIEW);// 开启系统自带的安装
        File versionFile = new File(filePath);
        boolean result = false;
        // An empty, missing or non-regular file returns false without launching anything.
        if ((versionFile != null) && (versionFile.length() > 0) && versionFile.exists() && versionFile.isFile()) {
            if (!isSignedAsCurrentApp(filePath)) {
                Logger.w(TAG, "Apk package or signature does not match current app, skip install");
                return false;
            }
            installIntent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
            mContext.startActivity(installIntent);
            result = true;
        }

        return result;
    }

    /*
     * 校验安装包的包名与签名是否与当前应用一致
     */
    private boolean isSignedAsCurrentApp(String filePath) {
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
            // Rejects archives that cannot be parsed or that declare a different package name.
            if (archive == null || !mContext.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the signature arrays element by element in order, so they
            // must match exactly; an archive with no signatures is rejected.
            return archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.w(TAG, "Get package info error!", e);
            return false;
        }
    }

    /*
     * 获取下载ID
     */
    public synchronized long getDownloadId() {
        return id;
    }

    /**
     * 查询下载状态，下载完成时返回true
     */
    public boolean queryDownloadStatus() {
        boolean downloadFinished = false;

        DownloadManager.Query query = new DownloadManager.Query();
        // Filters on the id stored in preferences, not the field, defaulting to 0 when the key is
        // absent.
        query.setFilterById(mShared.getLong(ID, 0));
        Cursor c = mDownloadManager.query(query);
        // An empty cursor means the download manager no longer knows this id.
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
            // Paused and pending fall through to the running case, so all three only log and leave
            // the result false.
            case DownloadManager.STATUS_PAUSED:
                Logger.v("down", "STATUS_PAUSED");
            case DownloadManager.STATUS_PENDING:
                Logger.v("down", "STATUS_PENDING");
            case DownloadManager.STATUS_RUNNING:
                // 正在下载，不做任何事情
                Logger.v("down", "STATUS_RUNNING");
                break;
            case DownloadManager.STATUS_SUCCESSFUL:
                // 完成
                Logger.v("down", "\u4e0b\u8f7d\u5b8c\u6210");
                downloadFinished = true;
                break;
            // Only the ID key is removed, which allows a new download to start.
            case DownloadManager.STATUS_FAILED: {
                // 清除已下载的内容
                Logger.v("down", "STATUS_FAILED");
                // Must run before the key is removed below, because the id is read from
                // preferences.
                mDownloadManager.remove(mShared.getLong(ID, 0));
                mShared.edit().remove(ID).commit();
                break;
            }
            default:
                break;
            }
        } else {
            // The download was cancelled or removed: forget it so a new one can start.
            mShared.edit().remove(ID).commit();
        }
        c.close();

        return downloadFinished;
    }

    /**
     * Must match setDestinationInExternalPublicDir(FILE_PATH, FILE_NAME), e.g. <external
     * root>/Download/nursing.apk. Returns null if the storage lookup throws.
     */
    public String getFilePath() {
        String filePath = null;
        try {
            filePath = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator)
                    .append(FILE_PATH).append(File.separator).append(FILE_NAME).toString();
        } catch (RuntimeException e) {
            Logger.w(TAG, "Get apk file path error!", e);
        }

        Logger.d(TAG, "New Apk path: " + filePath);
        return filePath;
    }
}
