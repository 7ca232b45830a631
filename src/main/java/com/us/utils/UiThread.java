/*
 * Queues runnables on a handler bound to the main looper, so they run on the main thread in the
 * order posted, optionally after a delay.
 */
package com.us.utils;

import android.os.Handler;
import android.os.Looper;

/** Posts work to the main thread. */
public final class UiThread {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void post(Runnable r) {
        HANDLER.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        HANDLER.postDelayed(r, delayMillis);
    }
}
