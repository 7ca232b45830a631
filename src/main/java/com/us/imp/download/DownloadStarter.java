/*
 * Turns AdInfo2 entries into calls on the install DownloadManager: add, stop, remove, and looking
 * up an existing apk. Each call derives the task id, and the notification id, as package-name
 * length plus download-URL length. That way one package/URL pair maps to the same id at every
 * step: a 10-character package with a 40-character URL gives 50.
 */
package com.us.imp.download;

import android.content.Context;

import com.us.imp.AdUtils;
import com.us.imp.download.install.DownloadManager;
import com.us.imp.download.install.DownloadTask;
import com.us.imp.down.storage.DownloadFiles;
import com.us.imp.internal.AdInfo2;

import java.io.File;

public final class DownloadStarter {
	
    private Context context;

    
    public DownloadStarter(Context context) {
        this.context = context;
    }

    /**
     * Builds the same task that startDownload would, with auto-install on. getInstance runs first
     * for its setup before the initialized flag is read. Returns the file only if it exists and
     * ends in .apk; otherwise, including when the manager is not initialized, it returns null.
     */
    public File resolveApkFile(AdInfo2 task, String posid) {
        DownloadTask appInfo = new DownloadTask();
        appInfo.setTaskId(task.getPackageName().length() + task.getDownloadUrl().length());
        appInfo.setTitle(task.getAppName());
        appInfo.setPackageName(task.getPackageName());
        appInfo.setDownloadUrl(task.getDownloadUrl());
        appInfo.setNotificationId(task.getPackageName().length() + task.getDownloadUrl().length());
        appInfo.enableNotify();
        appInfo.setAutoInstall(true);
        appInfo.onFinish(posid);

        DownloadManager.getInstance(context);

        if(DownloadManager.initialized){
            File downloadFile = DownloadFiles.getDownloadFile(DownloadManager.createDownloadInfo(appInfo), true);
            if(downloadFile != null && downloadFile.exists()
                    && downloadFile.getName().endsWith(".apk")){
                return downloadFile;
            }
        }
        

        return null;
    }

    /**
     * Only cancels all notifications on the manager.
     */
    public void pauseAll() {
        DownloadManager manager = DownloadManager.getInstance(context);
        manager.cancelAllNotifications();
    }

    /**
     * Asks the manager to remove the download under the derived id.
     */
    public void cancelTask(AdInfo2 task) {
        DownloadManager manager = DownloadManager.getInstance(context);

        int taskId = task.getPackageName().length() + task.getDownloadUrl().length();
        manager.removeDownload(taskId,task.getPackageName());
    }

    /**
     * The auto-install flag is passed through as given, and posid goes to the task through
     * onFinish.
     */
    public void startDownload(AdInfo2 task, String posid, String appName, boolean autoInstall) {
        AdUtils.logError("DownLoader:: startDown : appname = " + appName);

        DownloadTask downloadAppInfo = new DownloadTask();

        downloadAppInfo.setTaskId(task.getPackageName().length() + task.getDownloadUrl().length());
        downloadAppInfo.setTitle(appName);
        downloadAppInfo.setPackageName(task.getPackageName());
        downloadAppInfo.setDownloadUrl(task.getDownloadUrl());
        downloadAppInfo.setNotificationId(task.getPackageName().length() + task.getDownloadUrl().length());
        downloadAppInfo.enableNotify();
        downloadAppInfo.setAutoInstall(autoInstall);
        downloadAppInfo.onFinish(posid);
        DownloadManager manager = DownloadManager.getInstance(context);
        manager.addTask(downloadAppInfo);
    }

    /**
     * Asks the manager to stop the download under the derived id.
     */
    public void pauseTask(AdInfo2 task) {
        int taskId = task.getPackageName().length() + task.getDownloadUrl().length();
        DownloadManager manager = DownloadManager.getInstance(context);
        manager.stopDownload(taskId,task.getPackageName());
    }
}
