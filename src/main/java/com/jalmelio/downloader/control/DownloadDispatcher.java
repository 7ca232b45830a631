/*
 * Checks a download request and fills in type-specific defaults on its FileEntity before the
 * download is queued. startDownload returns "success", or a Chinese message naming the first check
 * that failed, so callers compare the returned string. If the target file already exists, it
 * finishes the task at once through onDownloadComplete and returns "文件已存在". onDownloadComplete
 * marks the entity successful, starts package installation when autoInstall is set, and then
 * either broadcasts the state (AD_BROADCAST) or notifies the callback.
 */
package com.jalmelio.downloader.control;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.jalmelio.downloader.DownloadCallback;
import com.jalmelio.downloader.DownloadManager;
import com.jalmelio.downloader.DownloadResources;
import com.jalmelio.downloader.FileEntity;
import com.jalmelio.downloader.entity.DownType;
import com.jalmelio.downloader.entity.FileState;
import com.jalmelio.downloader.entity.NotificationType;
import com.jalmelio.downloader.utils.DownloadBroadcaster;
import com.jalmelio.downloader.utils.Logger;
import com.jalmelio.downloader.utils.MimeTypes;
import com.jalmelio.downloader.utils.NetworkUtils;
import com.jalmelio.downloader.utils.StorageUtils;

import java.io.File;

/**
 * 下载任务分配类
 */
public class DownloadDispatcher {
    private String resultSuccess() {
        return "success";
    }

    // 下载完成之后自动安装
    private String prepareInstallableApk(FileEntity data) {
        if (data.iconRes == 0) {
            data.iconRes = (DownloadResources.jalmelio_notification_icon);
        }
        data.extension = "apk";
        data.autoInstall = true;
        data.isAd = true;
        return resultSuccess();
    }

    /**
     * A no-op callback, so the rest of the flow can invoke callback methods without null checks.
     */
    private DownloadCallback emptyCallback() {
        return new DownloadCallback.CallbackStub() {
            @Override
            public void onFileInfo(FileEntity downloadData) {
            }

            @Override
            public void onError(String message) {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onProgress(long progress, long total) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onSuccess() {
            }
        };
    }

    /**
     * 广告
     */
    private String prepareSilentApk(FileEntity data) {
        data.extension = ("apk");
        data.isAd = true;
        if (data.iconRes == 0) {
            data.iconRes = (DownloadResources.jalmelio_notification_icon);
        }
        return resultSuccess();
    }

    private String prepareApkDownload(FileEntity data) {
        data.extension = ("apk");
        data.autoInstall = (false);
        data.isAd = false;
        return resultSuccess();
    }

    private String prepareThemeFile(FileEntity data) {
        if (data.iconRes == 0) {
            data.iconRes = (DownloadResources.jalmelio_notification_icon);
        }
        data.extension = ("mx");
        data.retryUrl = data.url + "&incr=2";
        data.autoInstall = false;
        data.isAd = false;

        return resultSuccess();
    }

    /**
     * Checks run in this order, and the first failure is returned: context, network, entity, id,
     * url, fileName, then free space after the directory is created.
     */
    public String startDownload(FileEntity itemData, DownloadCallback callback, Context context) {
        String result = resultSuccess();

        if (context == null) {
            return "Context为空，请确认是否在application中调用了init()方法";
        }

        if (!NetworkUtils.isNetworkAvailable(context)) {
            return "网络不可用";
        }

        if (itemData == null) {
            return "下载信息为空";
        }

        if (TextUtils.isEmpty(itemData.id)) {
            return "文件ID为空!";
        }
        if (TextUtils.isEmpty(itemData.url)) {
            return "下载链接为空!";
        }
        if (TextUtils.isEmpty(itemData.fileName)) {
            return "文件名为空!";
        }

        if (callback == null) {
            callback = emptyCallback();
        }
        Logger.info("callback->" + callback);

        // 下载文件目录检测
        File destDir = new File(itemData.dirPath);
        if (!destDir.getParentFile().exists()) {
            destDir.getParentFile().mkdirs();
        }
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        // Requires at least 5 MB of free storage before any type-specific preparation.
        if (StorageUtils.getAvailableSpaceMb() < 5) {
            return "sd卡空间不足";
        }

        //@formatter:off
        switch (itemData.downType) {
            case AD_BROADCAST:
                result = prepareInstallableApk(itemData);
                break;
            case AD://
                result = prepareSilentApk(itemData);
                break;
            case PLUGIN://插件
                result = prepareApkDownload(itemData);
                break;
            case OTHER://通用下载
                result = resultSuccess();
                break;
            case THEME://主题
                result = prepareThemeFile(itemData);
                break;
            default:
                break;
        }
        //@formatter:on
        if (!TextUtils.isEmpty(itemData.fileName) && !TextUtils.isEmpty(itemData.extension)) {
            Logger.error("后缀名存在，创建并查看文件是否存在");
            File existingFile = new File(itemData.dirPath, itemData.fileName + "." + itemData.extension);
            if (existingFile.exists()) {
                onDownloadComplete(itemData, callback, existingFile);
                return "文件已存在";
            }
        }

        if (NotificationType.PROGRESS.equals(itemData.notificationType)
                || NotificationType.TICKER.equals(itemData.notificationType)) {
            // Only progress and ticker notifications get an id. NotificationHelper later casts it
            // to int, both as the notification id and as the PendingIntent request code.
            itemData.notificationId = System.currentTimeMillis();
        }
        itemData.startTime = System.currentTimeMillis();

        return result;
    }

    // 下载成功操作
    public void onDownloadComplete(FileEntity downloadData, DownloadCallback downloadcallback, File dest) {
        downloadData.state = FileState.STATE_SUCCESS;
        if (downloadData.autoInstall) {
            if (downloadData.extension.equals("apk")) {// 安装
                Intent i = new Intent(Intent.ACTION_VIEW);
                // Required because the activity is started from the application context, not from
                // an activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                i.setDataAndType(Uri.fromFile(dest),
                        MimeTypes.getMimeType(downloadData.extension));
                DownloadManager.context.startActivity(i);
            }
        }

        // AD_BROADCAST tasks report through a broadcast and never touch the callback; all other
        // types get onFileInfo followed by onSuccess.
        if (downloadData.downType == DownType.AD_BROADCAST) {
            DownloadBroadcaster.sendStateBroadcast(DownloadManager.context,
                    null, downloadData);
        } else {
            try {
                downloadcallback.onFileInfo(downloadData);
                downloadcallback.onSuccess();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


}
