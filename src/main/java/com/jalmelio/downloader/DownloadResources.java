/*
 * Holds one hard-coded integer constant for the download notification icon.
 */
package com.jalmelio.downloader;

 public final class DownloadResources {
    /** 通知图标*/
    public static final int jalmelio_notification_icon = 2131558403;
}
