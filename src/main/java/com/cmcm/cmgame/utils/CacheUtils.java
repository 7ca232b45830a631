/*
 * Keeps SDK values in a private SharedPreferences file that is fetched again from AppConfigUtils'
 * context on every call, so the same call starts storing once a context exists. The typed getters
 * and putters do the work. The get and put overloads only forward to them by the Java type of the
 * default or value. The log switch lives in memory only.
 */
package com.cmcm.cmgame.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's key-value store, one SharedPreferences file. Before the SDK is initialised there is no
 * context: reads give the default and writes are dropped.
 */
public class CacheUtils {
    /**
     * Renaming this file leaves earlier values behind in the old one.
     */
    private static final String PREFS = "cmgamesdk_cache";
    /**
     * Not persisted: it is false again in every new process until setLogEnabled runs.
     */
    private static boolean logEnabled;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    private static SharedPreferences prefs() {
        Context context = AppConfigUtils.getAppContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor edit() {
        SharedPreferences prefs = prefs();
        return prefs == null ? null : prefs.edit();
    }

    public static String getString(String key, String def) {
        SharedPreferences prefs = prefs();
        return prefs == null ? def : prefs.getString(key, def);
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = edit();
        if (editor != null) {
            // apply updates the in-memory map at once and writes to disk in the background, so a
            // following getString already sees the value.
            editor.putString(key, value).apply();
        }
    }

    public static long getLong(String key, long def) {
        SharedPreferences prefs = prefs();
        // A key that was written with another type makes SharedPreferences throw
        // ClassCastException instead of returning def.
        return prefs == null ? def : prefs.getLong(key, def);
    }

    public static void putLong(String key, long value) {
        SharedPreferences.Editor editor = edit();
        if (editor != null) {
            editor.putLong(key, value).apply();
        }
    }

    public static int getInt(String key, int def) {
        SharedPreferences prefs = prefs();
        return prefs == null ? def : prefs.getInt(key, def);
    }

    public static void putInt(String key, int value) {
        SharedPreferences.Editor editor = edit();
        if (editor != null) {
            editor.putInt(key, value).apply();
        }
    }

    public static boolean getBoolean(String key, boolean def) {
        SharedPreferences prefs = prefs();
        return prefs == null ? def : prefs.getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = edit();
        if (editor != null) {
            editor.putBoolean(key, value).apply();
        }
    }

    /**
     * Overloads are chosen at compile time: get(k, 0) reads an int and get(k, 0L) reads a long, so
     * a value stored by put(k, 5L) must be read with a long default.
     */
    public static long get(String key, long def) {
        return getLong(key, def);
    }

    public static String get(String key, String def) {
        return getString(key, def);
    }

    public static boolean get(String key, boolean def) {
        return getBoolean(key, def);
    }

    public static int get(String key, int def) {
        return getInt(key, def);
    }

    public static void put(String key, long value) {
        putLong(key, value);
    }

    public static void put(String key, String value) {
        putString(key, value);
    }

    public static void put(String key, boolean value) {
        putBoolean(key, value);
    }

    public static void put(String key, int value) {
        putInt(key, value);
    }
}
