package com.cmcm.cmgame.utils;

import android.content.Context;

public class UserUtils {
    /**
     * When the host app was first installed, in ms; now when unknown.
     */
    public static long getInstallTime() {
        Context context = AppConfigUtils.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }
}
