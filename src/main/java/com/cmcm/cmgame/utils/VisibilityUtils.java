package com.cmcm.cmgame.utils;

import android.graphics.Rect;
import android.view.View;

public class VisibilityUtils {
    /**
     * True when the view is shown and at least the given share of its area is on screen.
     */
    public static boolean isVisible(View view, float minRatio) {
        if (view == null || !view.isShown()) {
            return false;
        }
        Rect rect = new Rect();
        if (!view.getLocalVisibleRect(rect)) {
            return false;
        }
        long area = (long) view.getWidth() * view.getHeight();
        if (area <= 0) {
            return false;
        }
        return (float) rect.width() * rect.height() / area >= minRatio;
    }
}
