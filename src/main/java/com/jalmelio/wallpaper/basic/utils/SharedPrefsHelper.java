package com.jalmelio.wallpaper.basic.utils;

import android.content.Context;

import com.jalmelio.wallpaper.util.PreferenceUtil;

/**
 * The app's string preferences as an instance: reads and writes go to PreferenceUtil's
 * "mainperference" file.
 */
public final class SharedPrefsHelper {

    private final Context context;

    private SharedPrefsHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /** A light handle on the shared file; each call may take a new one. */
    public static SharedPrefsHelper getInstance(Context context) {
        return new SharedPrefsHelper(context);
    }

    public String getString(String key) {
        return PreferenceUtil.getPreference(context, key, "");
    }

    public void putString(String key, String value) {
        PreferenceUtil.savePreference(context, key, value);
    }
}
