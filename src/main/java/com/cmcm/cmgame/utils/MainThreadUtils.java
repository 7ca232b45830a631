/*
 * Queues a Runnable on the main looper, even when called from the main thread itself.
 */
package com.cmcm.cmgame.utils;

import android.os.Handler;
import android.os.Looper;

public class MainThreadUtils {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }
}
