package com.jalmelio.downloader;

import com.jalmelio.downloader.control.BroadcastManager;
import com.jalmelio.downloader.db.DatabaseHelper;
import com.jalmelio.sdk.statistics.StatisticsConfig;

import java.lang.reflect.Field;

/**
 * Robolectric gives each test a new application but keeps the app's static fields: this clears the
 * downloader's and the statistics' singletons that still hold the previous test's application.
 */
public final class DownloaderStatics {

    public static void reset() throws Exception {
        for (Object[] f : new Object[][]{{DatabaseHelper.class, "instance"}, {DownloadManager.class, "taskDatabase"},
                {BroadcastManager.class, "dbHelper"}}) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        DownloadManager.service = null;
        DownloadService.activeTasks.clear();
        DownloadService.pendingTasks.clear();
        DownloadService.pausedTasks.clear();
        StatisticsConfig.setContext(null);
    }
}
