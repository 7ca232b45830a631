package com.prisanex.finish;

import android.app.Activity;

import java.lang.reflect.Method;

/**
 * Makes a swiped screen translucent, so the screen below shows while the user drags.
 */
public class SwipeBackUtils {

    public static void makeTranslucent(Activity activity) {
        try {
            Method method = Activity.class.getMethod("setTranslucent", boolean.class);
            method.invoke(activity, true);
        } catch (Exception ignored) {
            // Platforms without setTranslucent keep the opaque window.
        }
    }
}
