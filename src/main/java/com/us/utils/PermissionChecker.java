/*
 * True only for a non-null context where the calling process, or this process itself, holds the
 * permission.
 */
package com.us.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PermissionChecker {
    public static boolean hasPermission(Context context, String permission) {
        return context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
