package com.us.utils;

import android.util.Log;

/**
 * Log helper of the ad part (one class for the names the files import it under).
 */
public final class AdLog {
    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e("AdLog", String.valueOf(msg));
    }
}
