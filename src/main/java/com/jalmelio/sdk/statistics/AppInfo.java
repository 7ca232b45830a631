package com.jalmelio.sdk.statistics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.nio.charset.StandardCharsets;

/**
 * App details sent with the statistics, read from StatisticsConfig's context.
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

    private PackageInfo packageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            new Logger().e("AppInfo.packageInfo()", e);
            return null;
        }
    }

    public String getVersionName() {
        PackageInfo info = packageInfo();
        return info != null ? info.versionName : null;
    }

    public String getVersionCode() {
        PackageInfo info = packageInfo();
        return info != null ? "" + info.versionCode : null;
    }

    /** The install channel from the manifest meta-data "InstallChannel". */
    public String getChild() {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return info.metaData != null ? info.metaData.getString("InstallChannel") : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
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
