package com.jalmelio.wallpaper.core.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.jalmelio.wallpaper.util.ScreenUtils;

/**
 * The older generation's display helper: sizes through ScreenUtils, plus the plain grey picture
 * shown while a list image loads.
 */
public class DisplayUtils {

    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }

    public static Drawable getPlaceholder(Context context) {
        return new ColorDrawable(Color.rgb(0xE0, 0xE0, 0xE0));
    }
}
