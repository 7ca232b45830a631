package com.us.imp.internal.loader;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.us.ads.api.AdSdk;

/**
 * The loader's settings: publisher id, enabled and opt-out flags, config age and where reports go.
 */
public final class SdkLoader {
    /** Setting: the URL the ad reports are posted to; none set means nothing is reported. */
    public static final String REPORT_URL_SETTING = "us.report.url";
    private static final long CONFIG_TTL = 24L * 60 * 60 * 1000;
    private static String publisherId;
    private static boolean enabled;
    private static boolean optOut;

    private static SharedPreferences prefs(Context context) {
        return context == null ? null : context.getSharedPreferences("us_sdk_loader", Context.MODE_PRIVATE);
    }

    public static String getPublisherId() {
        return publisherId;
    }

    public static void setPublisherId(String id) {
        publisherId = id;
    }

    public static boolean isEnabled(Context context) {
        SharedPreferences prefs = prefs(context);
        return prefs != null ? prefs.getBoolean("enabled", enabled) : enabled;
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
        SharedPreferences prefs = prefs(AdSdk.getContext());
        if (prefs != null) {
            prefs.edit().putBoolean("enabled", enable).apply();
        }
    }

    public static void setOptOut(boolean out) {
        optOut = out;
    }

    /** True when the time stored under key is older than a day, or none is stored. */
    public static boolean isExpired(String key) {
        SharedPreferences prefs = prefs(AdSdk.getContext());
        long saved = prefs == null ? 0L : prefs.getLong(key, 0L);
        return System.currentTimeMillis() - saved > CONFIG_TTL;
    }

    static void markSaved(String key) {
        SharedPreferences prefs = prefs(AdSdk.getContext());
        if (prefs != null) {
            prefs.edit().putLong(key, System.currentTimeMillis()).apply();
        }
    }

    /** Reports go out wherever a report URL is set. */
    public static boolean isReportEnabled(String pos) {
        return !TextUtils.isEmpty(getReportUrl());
    }

    public static String getReportUrl() {
        return System.getProperty(REPORT_URL_SETTING);
    }
}
