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
 * strong reference for callbacks to arrive.
 */
public interface AdListener {

    String getPackageName();

    DownloadAppBean getAppBean();

    Bitmap getBitmap();

    void onStreamReady(int code, InputStream inputStream, String lastModify, int contentLength);

    void onStateChanged(int statusCode);

    void onPercentChanged(int percent);

    void onPageLoaded(String url);

    boolean shouldStartDownload(DownloadInfo info);

    void onDownloadFailed(String msg);

    void onInstalled();

    void onErrorCode(int errorCode);

    void onAdsLoaded(List<LoaderTask> tasks);

    void onResume();

    void onPause();

    void onAdError(int statusCode, InternalAdError error);

    void onStatusChanged(int statusType, int adType, int statusCode, String pkg);

    void onDownloadStateChanged(final DownloadInfo downloadInfo, boolean isDelete);

    void onProgress(int contentLength, int totalLength);

    void onDownloadStatus(int status);

    /**
     * Sent on every screen-off broadcast.
     */
    void onScreenOff();

    /**
     * Sent at most once per wake, and only once the keyguard is unlocked.
     */
    void onScreenOn();

    void onVolumeChanged();
}
