/*
 * Mutable record for one download: ids, package, URL, title and two flags. It also holds the
 * latest progress, which DownloadManager's relay listener writes, and the notification builder and
 * RemoteViews cached on the first progress event so later updates reuse them.
 */
package com.us.imp.download.install;

import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

public final class DownloadTask {
    private int taskId = 0;
    /**
     * 0 means unset, and cancelAllNotifications skips ids of 0 or below.
     */
    private int notificationId = 0;
    private int progress;
    private String packageName = "";
    private String downloadUrl = "";
    private String title = "";
    /**
     * Starts true, and no member here turns it off, so progress notifications are shown for every
     * task.
     */
    private boolean notifyEnabled = true;
    /**
     * When true, completion also starts the installer directly, on top of posting the
     * notification.
     */
    private boolean autoInstall = true;
    private NotificationCompat.Builder notificationBuilder;
    private RemoteViews remoteViews;

    public final int getProgress() {
        return this.progress;
    }

    public final void setProgress(int progress) {
        this.progress = progress;
    }

    public final void onFinish(String str) {
    }

    public final void setAutoInstall(boolean z) {
        this.autoInstall = z;
    }

    public final void setNotificationId(int i) {
        this.notificationId = i;
    }

    public final void setPackageName(String str) {
        this.packageName = str;
    }

    public final boolean isAutoInstall() {
        return this.autoInstall;
    }

    public final int getNotificationId() {
        return this.notificationId;
    }

    public final void setDownloadUrl(String str) {
        this.downloadUrl = str;
    }

    public final void setTaskId(int i) {
        this.taskId = i;
    }

    public final int getTaskId() {
        return this.taskId;
    }

    public final void setTitle(String str) {
        this.title = str;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final String getDownloadUrl() {
        return this.downloadUrl;
    }

    public final String getTitle() {
        return this.title;
    }

    public final boolean isNotifyEnabled() {
        return this.notifyEnabled;
    }

    public final void enableNotify() {
        this.notifyEnabled = true;
    }

    public final NotificationCompat.Builder getNotificationBuilder() {
        return this.notificationBuilder;
    }

    /**
     * Builder and views are stored together. A null view, as below API 16, still marks the builder
     * as cached.
     */
    public final void setNotificationViews(NotificationCompat.Builder builder, RemoteViews remoteViews) {
        this.notificationBuilder = builder;
        this.remoteViews = remoteViews;
    }

    public final RemoteViews getRemoteViews() {
        return this.remoteViews;
    }
}
