/*
 * Opens an installed app. It uses the deep link only when an activity of that same package
 * resolves it, and otherwise uses the package's launch intent. If neither exists (for example, the
 * app isn't installed or has no launcher activity), it does nothing.
 */
package com.us.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/** Opens an installed app, through its deep link when it has one. */
public final class AppLauncher {
    public static void launch(Context context, String pkg, String deepLink) {
        if (context == null || TextUtils.isEmpty(pkg)) {
            return;
        }
        Intent intent = null;
        if (!TextUtils.isEmpty(deepLink)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)).setPackage(pkg);
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                intent = null;
            }
        }
        if (intent == null) {
            intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        }
        if (intent != null) {
            // NEW_TASK is added because the context need not be an Activity.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
