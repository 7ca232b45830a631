/*
 * Each call builds a fresh ContentValues holding the device id, build brand and model, API level,
 * default language, app version code and SDK version, each under a fixed key. The screen width is
 * added only when a context is given.
 */
package com.cmcm.cmgame;

import android.content.ContentValues;
import android.content.Context;
import android.os.Build;

import com.cmcm.cmgame.utils.DisplayUtils;
import com.cmcm.cmgame.utils.ScreenMetrics;
import com.cmcm.cmgame.utils.VersionUtils;

import java.util.Locale;

/**
 * The device facts an H5 game may ask for.
 */
public class DeviceInfoCollector {
    public static ContentValues collect(Context context) {
        ContentValues values = new ContentValues();
        values.put("device_id", DisplayUtils.getDeviceId(context));
        values.put("brand", Build.BRAND);
        values.put("model", Build.MODEL);
        // SDK_INT is the platform API level, stored as an int.
        values.put("os_ver", Build.VERSION.SDK_INT);
        values.put("language", Locale.getDefault().getLanguage());
        values.put("app_ver", VersionUtils.getVersionCode(context));
        values.put("sdk_ver", CmGameSdk.getSdkVersion());
        // Only the screen width entry is guarded by this null check on the context.
        if (context != null) {
            values.put("screen_width", ScreenMetrics.getScreenWidth(context));
        }
        return values;
    }
}
