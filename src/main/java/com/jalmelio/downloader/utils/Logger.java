/*
 * Sends error and info messages to Android's log, under the tag MxDownloader unless another tag is
 * given. Nothing is printed while the static enabled flag is false, which is its default.
 */
package com.jalmelio.downloader.utils;

import android.util.Log;

/**
 * Desc：日志管理类
 *
 */
public class Logger {
    public static boolean enabled;

    public static void error(String msg) {
        error("MxDownloader", msg);
    }

    public static void error(String tag, String msg) {
        if (enabled)
            Log.e(tag, msg);
    }

    public static void info(String msg) {
        info("MxDownloader", msg);
    }

    public static void info(String tag, String msg) {
        if (enabled)
            Log.i(tag, msg);
    }

}
