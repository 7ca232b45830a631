package com.cmcm.cmgame.common.log;

import android.util.Log;

import com.cmcm.cmgame.utils.CacheUtils;

/**
 * SDK log. Debug and info lines are written only while logging is on (the SDK's debug flag);
 * warnings and errors are always written.
 */
public class GameLog {

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (CacheUtils.isLogEnabled()) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (CacheUtils.isLogEnabled()) {
            Log.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
