/*
 * Small helpers for the downloader: disposing an RxJava subscription only when it is still live,
 * and logging under the MxDownload tag.
 */
package com.jalmelio.filedownload.down;

import android.text.TextUtils;
import android.util.Log;

import io.reactivex.disposables.Disposable;

public class DownloadUtils {

    private static boolean debugEnabled;

    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Errors are logged at warning level whatever debugEnabled holds, unlike logInfo, which also
     * skips null or empty messages.
     */
    public static void logError(Throwable e) {
        Log.w("MxDownload", e);
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static void logInfo(String msg) {
        if (isEmpty(msg)) {
            return;
        }
        if (debugEnabled)
            Log.i("MxDownload", msg);
    }
}
