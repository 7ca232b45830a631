/*
 * Checks that the application Robolectric starts leaves its main-process setup in place. That
 * covers the static instance, the live-paper cache's folder, row height and context, the download
 * manager's context, and a video cache. It also covers an RxJava error handler that absorbs an
 * undeliverable error instead of passing it to the thread.
 */
package com.jalmelio.wallpaper.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jalmelio.downloader.DownloadManager;
import com.jalmelio.wallpaper.cache.LivePaperCache;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The host creates the manifest's application; its onCreate sets up the main process. */
@RunWith(RobolectricTestRunner.class)
public class AppApplicationTest {

    @Test
    public void mainProcessStartSetsUpCacheDownloaderAndRxErrorHandler() {
        // Robolectric has created the manifest's application and run its onCreate before the test
        // body, so these checks only read the state it left.
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        assertSame(app, AppApplication.instance);

        assertTrue(LivePaperCache.livepaperDir, LivePaperCache.livepaperDir.endsWith(File.separator + "livepaper" + File.separator));
        assertTrue(LivePaperCache.itemHeight > 0);
        assertSame(app, LivePaperCache.appContext);
        assertSame(app, DownloadManager.context);
        assertNotNull(AppApplication.getVideoCache(app));

        // an error no subscriber can take any more is swallowed, not handed to the thread
        List<Throwable> uncaught = new ArrayList<>();
        Thread thread = Thread.currentThread();
        // The thread's own handler is swapped for a recorder and restored in finally, so this
        // check cannot change how later tests report errors.
        Thread.UncaughtExceptionHandler old = thread.getUncaughtExceptionHandler();
        thread.setUncaughtExceptionHandler((t, e) -> uncaught.add(e));
        try {
            RxJavaPlugins.onError(new IOException("late reply"));
        } finally {
            thread.setUncaughtExceptionHandler(old);
        }
        assertTrue(uncaught.isEmpty());
    }
}
