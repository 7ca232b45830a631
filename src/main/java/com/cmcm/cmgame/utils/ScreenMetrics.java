/*
 * Screen width in pixels from the context's current display metrics.
 */
package com.cmcm.cmgame.utils;

import android.content.Context;

public class ScreenMetrics {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
