package com.us.imp;

import android.graphics.Bitmap;

import com.us.ads.api.InternalAdError;
import com.us.imp.down.logic.bean.DownloadAppBean;
import com.us.imp.down.logic.bean.DownloadInfo;
import com.us.imp.internal.loader.LoaderTask;

import java.io.InputStream;
import java.util.List;

/**
 * Callbacks for loading, download, install and lifecycle events, plus the screen and volume events
 * sent by VastReceiver. The receiver holds implementers weakly, so something else must keep a
 * strong reference for callbacks to arrive. Implementers take only the callbacks they need; the
 * others do nothing.
 */
public interface AdListener {

    default String getPackageName() { return null; }

    default DownloadAppBean getAppBean() { return null; }

    default Bitmap getBitmap() { return null; }

    default void onStreamReady(int code, InputStream inputStream, String lastModify, int contentLength) {}

    default void onStateChanged(int statusCode) {}

    default void onPercentChanged(int percent) {}

    default void onPageLoaded(String url) {}

    default boolean shouldStartDownload(DownloadInfo info) { return false; }

    default void onDownloadFailed(String msg) {}

    default void onInstalled() {}

    default void onErrorCode(int errorCode) {}

    default void onAdsLoaded(List<LoaderTask> tasks) {}

    default void onResume() {}

    default void onPause() {}

    default void onAdError(int statusCode, InternalAdError error) {}

    default void onStatusChanged(int statusType, int adType, int statusCode, String pkg) {}

    default void onDownloadStateChanged(final DownloadInfo downloadInfo, boolean isDelete) {}

    default void onProgress(int contentLength, int totalLength) {}

    default void onDownloadStatus(int status) {}

    /**
     * Sent on every screen-off broadcast.
     */
    default void onScreenOff() {}

    /**
     * Sent at most once per wake, and only once the keyguard is unlocked.
     */
    default void onScreenOn() {}

    default void onVolumeChanged() {}
}
