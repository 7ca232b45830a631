/*
 * Supplies identity strings for the app and device: a device id from DeviceInfo with a random
 * fallback, a zero-padded form of that id, and the version name and code from PackageManager.
 */
package com.jalmelio.wallpaper.support.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.deviceinfo.DeviceInfo;

import java.util.Random;

public class AppInfo {

    public static String getDeviceId(Context context) {
        String deviceId = DeviceInfo.getInstance(context).getImei();
        if (TextUtils.isEmpty(deviceId)) {
            // min is 10^14, so d falls in [10^14, 2×10^14), a 15-digit number. It is drawn anew on
            // every call and never stored.
            int count = 14;
            // begin with 1
            long min = (long) Math.pow(10, (double) count);
            long d = min + (long) (new Random().nextDouble() * min);
            deviceId = d + "";
        }
        return deviceId;
    }

    /**
     * Any failure, such as a missing package, yields "1.0.0" instead of an empty string.
     */
    public static String getVersionName(Context context) {
        String version = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            version = "1.0.0";
        }

        return version;
    }

    /**
     * Left-pads with '0' to 32 characters, so a 15-digit fallback id gets 17 zeros. Ids of 32 or
     * more characters come back unpadded.
     */
    public static String getPaddedDeviceId(Context context) {
        if (context == null) {
            return null;
        }

        String origin = getDeviceId(context);
        int len = origin != null ? origin.length() : 0;

        /* Pad. */
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8 * 4 - len; ++i) {
            sb.append('0');
        }
        if (origin != null) {
            sb.append(origin);
        }

        return sb.toString();
    }

    /**
     * Returns "0" when the package cannot be found.
     */
    public static String getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        int versionCode = 0;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                versionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode + "";
    }
}
