/*
 * Converts between dp and pixels by the display density and reads the screen size and status bar
 * height from the context's resources. The three dp-to-pixel methods all go through dipToPx, so
 * they round alike.
 */
package com.jalmelio.wallpaper.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes and dp to pixel conversion from the context's display metrics.
 */
public class ScreenUtils {

    public static int dipToPx(Context context, float dipValue) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 is 27.5, plus 0.5 gives 28.
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dpValue) {
        return dipToPx(context, dpValue);
    }

    public static int dp2px(Context context, float dpValue) {
        return dipToPx(context, dpValue);
    }

    public static int px2dp(Context context, float pxValue) {
        // The same rounding the other way: 100 px at density 3 is 33.33, plus 0.5 gives 33.
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /** The system's status_bar_height dimension, or 0 when the platform has none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
