package com.jalmelio.sdk.statistics;

import android.content.Context;

import java.nio.charset.StandardCharsets;

/**
 * App details sent with the statistics, read from StatisticsConfig's context. Versions and channel
 * are the app's own (support.device.AppInfo, app.deviceinfo.DeviceInfo).
 */
public class AppInfo {

    private final Context context = StatisticsConfig.getContext();

    /** The id set with StatisticsConfig.setAppId, else the package name. */
    public String getAppId() {
        String appId = StatisticsConfig.getAppId();
        return appId != null ? appId : context.getPackageName();
    }

    /** The device key of the upload url. */
    public String getUrlKey() {
        return new DeviceInfo().getMacAddress();
    }

    public String getVersionName() {
        return com.jalmelio.wallpaper.support.device.AppInfo.getVersionName(context);
    }

    public String getVersionCode() {
        return com.jalmelio.wallpaper.support.device.AppInfo.getVersionCode(context);
    }

    /** The install channel from the manifest meta-data. */
    public String getChild() {
        return app.deviceinfo.DeviceInfo.getInstallChannel(context);
    }

    /** DES key of the upload: the app id's bytes, padded with zeros to at least 8. */
    public byte[] getEncryptKey() {
        byte[] id = getAppId().getBytes(StandardCharsets.UTF_8);
        byte[] key = new byte[Math.max(8, id.length)];
        System.arraycopy(id, 0, key, 0, id.length);
        return key;
    }

    /** Whether the launcher has been entered once, from the install preferences. */
    public boolean getFirstIntoLauncher() {
        return context.getSharedPreferences(StatisticsConfig.getInstallPreferencesPath(), Context.MODE_PRIVATE)
                .getBoolean(StatisticsConfig.getInstallPreferencesKey(), false);
    }
}
