package com.jalmelio.wallpaper.part.home;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** The backend stand-in on 127.0.0.1 for the home list tests. */
public final class HomeBackend {

    private HomeBackend() {
    }

    private static String url;

    /** Starts the stand-in on the sample catalogue once and points the app's hosts at it. */
    public static synchronized String url() throws Exception {
        if (url == null) {
            url = new BackendServer(new File("stubs/backend/sample"), 0).url();
        }
        System.setProperty("wallpaper.backend", url);
        return url;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }
}
