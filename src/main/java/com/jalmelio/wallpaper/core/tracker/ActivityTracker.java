package com.jalmelio.wallpaper.core.tracker;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

import prefs.store.core.PreferenceStore;

/**
 * Keeps the last registered screen, and reads the app's support config (the QQ group link that
 * the feedback screen opens) from the app's preferences.
 */
public class ActivityTracker {

    private static final ActivityTracker INSTANCE = new ActivityTracker();
    private WeakReference<Activity> current = new WeakReference<>(null);

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public void register(Activity activity) {
        current = new WeakReference<>(activity);
    }

    public Config getConfig(Context context) {
        Config config = new Config();
        config.qqGroup = new PreferenceStore(context).getString("qq_group", "");
        return config;
    }

    public static class Config {
        public String qqGroup;
    }
}
