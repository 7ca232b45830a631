/*
 * Reads, writes and removes string values in one shared preferences file named mainperference,
 * including a localimei value. The general methods treat a null Context as a no-op and return the
 * supplied default on reads. Writes use apply, so they reach disk asynchronously.
 */
package com.jalmelio.wallpaper.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceUtil {

    /**
     * 保存偏好设置
     */
    public static void savePreference(Context context, String key, String data) {
        if (context != null) {
            SharedPreferences p = context.getSharedPreferences("mainperference", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = p.edit();
            editor.putString(key, data);
            editor.apply();
        }
    }

    /**
     * 获取偏好设置
     */
    public static String getPreference(Context context, String key, String defau) {
        if (context != null) {
            SharedPreferences p = context.getSharedPreferences("mainperference", Context.MODE_MULTI_PROCESS);
            return p.getString(key, defau);
        }
        return defau;
    }

    /**
     * 删除
     */
    public static void removePreference(Context context, String key) {
        if (context != null) {
            SharedPreferences p = context.getSharedPreferences("mainperference", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = p.edit();
            editor.remove(key);
            editor.apply();
        }
    }



    /**
     * Unlike the methods above, the localimei pair does not check for a null Context, and it opens
     * the same file with a different mode flag.
     */
    public static void saveLocalImei(Context context, String localimei) {
        SharedPreferences p = context.getSharedPreferences("mainperference", Context.MODE_WORLD_WRITEABLE);
        SharedPreferences.Editor editor = p.edit();
        editor.putString("localimei", localimei);
        editor.apply();
    }

    public static String getLocalImei(Context context) {
        SharedPreferences p = context.getSharedPreferences("mainperference", Context.MODE_WORLD_WRITEABLE);
        // An empty string is returned when no value has been saved under localimei.
        return p.getString("localimei", "");
    }

}
