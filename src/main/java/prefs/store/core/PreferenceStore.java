/*
 * Wraps one SharedPreferences file in typed getters and setters: each getter returns the caller's
 * default when the key is absent, and each put or remove opens its own editor and applies it on
 * its own.
 */
package prefs.store.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed reads and writes on the app's "mainperference" file, the one util.PreferenceUtil and
 * basic.utils.SharedPrefsHelper use, so values AppConfig saves are seen by them too.
 */
public class PreferenceStore {

    /**
     * Opened once in the constructor and shared by every read and write of this instance.
     */
    private final SharedPreferences preferences;

    public PreferenceStore(Context context) {
        // The application context is taken so the store keeps no Activity alive, whichever context
        // the caller passes.
        preferences = context.getApplicationContext()
                .getSharedPreferences("mainperference", Context.MODE_MULTI_PROCESS);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putInt(String key, int value) {
        // apply() changes the in-memory map at once and writes to disk in the background, so a get
        // right after a put already sees the new value; putting a key twice keeps the last value.
        preferences.edit().putInt(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
