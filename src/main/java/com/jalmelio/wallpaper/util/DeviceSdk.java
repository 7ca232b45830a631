/*
 * Tells callers whether the running Android release is Honeycomb (API 11) or newer, a check the
 * alpha-support test reuses.
 */
package com.jalmelio.wallpaper.util;

import android.os.Build;

public class DeviceSdk {

    /**
     *判断设备版本是否为3.0或以上
     * @return
     */
    public static boolean isHoneycombOrLater(){
        return android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB;
    }

    /** View.setAlpha came with Honeycomb. */
    public static boolean supportsAlpha() {
        return isHoneycombOrLater();
    }

}
