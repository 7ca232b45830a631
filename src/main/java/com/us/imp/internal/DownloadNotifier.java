package com.us.imp.internal;

import android.content.Context;

/**
 * Keeps the number of downloads under way, so the download service is restarted while some are left.
 */
public final class DownloadNotifier {
    private static final String PREFS = "us_download_state";

    public static int getCount(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("count", 0);
    }

    public static void updateCount(Context context, int count) {
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("count", count).apply();
        }
    }
}
