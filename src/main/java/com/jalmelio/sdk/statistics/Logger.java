package com.jalmelio.sdk.statistics;

import android.util.Log;

/**
 * Log of the statistics SDK; prints only while StatisticsConfig.isShowLog() is true.
 */
public class Logger {

    private static final String TAG = "MxStatistics";

    public void i(String msg) {
        if (StatisticsConfig.isShowLog()) {
            Log.i(TAG, msg);
        }
    }

    public void e(String where, Throwable e) {
        if (StatisticsConfig.isShowLog()) {
            Log.e(TAG, where, e);
        }
    }
}
