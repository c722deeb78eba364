/*
 * Handles download-complete broadcasts: when the finished download is the one VersionUpgrade
 * tracks and its status query reports success, installs the APK from the fixed path.
 */
package com.dralatec.nursing.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 新版本下载完成广播接收器
 */
public class UpgradeBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "UpgradeBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        // Defaults to 0 when the extra is absent; VersionUpgrade reports -1 while it tracks no
        // download, so the two cannot match in that case.
        long receiverId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);

        VersionUpgrade vu = VersionUpgrade.getInstance(context);
        long downloadId = vu.getDownloadId();

        Logger.d(TAG, "Receiver: " + receiverId + ", download: " + downloadId);

        // 需要判断是哪一个DownloadId的通知
        if (vu.getDownloadId() == receiverId) {
            boolean result = vu.queryDownloadStatus();
            
            if (result) {// 下载完成，进行安装操作
                vu.install(vu.getFilePath());
            }
        }
    }

}
