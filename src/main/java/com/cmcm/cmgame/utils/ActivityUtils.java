/*
 * Null, finishing and destroyed all count as destroyed. Null is checked first.
 */
package com.cmcm.cmgame.utils;

import android.app.Activity;

public class ActivityUtils {
    public static boolean isDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
