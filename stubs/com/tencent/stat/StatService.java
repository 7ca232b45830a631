// Stand-in for the closed Tencent MTA analytics SDK: it accepts every call and sends nothing.
package com.tencent.stat;

import android.content.Context;

import java.util.Properties;

/**
 * Sends nothing; startStatService always returns true, never throwing the MtaSDkException the real
 * SDK throws on failure.
 */
public final class StatService {

    private StatService() {
    }

    public static boolean startStatService(Context context, String appKey, String sdkVersion)
            throws MtaSDkException {
        return true;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void trackCustomKVEvent(Context context, String event, Properties properties) {
    }

    public static void trackCustomBeginKVEvent(Context context, String event,
                                               Properties properties) {
    }

    public static void trackCustomEndKVEvent(Context context, String event,
                                             Properties properties) {
    }
}
