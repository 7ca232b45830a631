package com.jalmelio.wallpaper.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;

/**
 * The app's live wallpaper service name and the package checks around it.
 */
public class LiveWallpaperConst {

    /** Full class name of the live wallpaper service, as WallpaperInfo.getServiceName() gives it. */
    public static final String SERVICE_NAME =
            "com.jalmelio.wallpaper.part.home.service.wallpaper.MovieLiveWallpaperService";
    public static final String SERVICE_CLASS_NAME = SERVICE_NAME;
    public static final String serviceName = SERVICE_NAME;

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the system's uninstall screen for the package. */
    public static void uninstallApp(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** True while the phone's ringer is silent or on vibrate: the wallpaper's sound stays off. */
    public static boolean shouldMute(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager != null && audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }
}
