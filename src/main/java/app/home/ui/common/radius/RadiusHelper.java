package app.home.ui.common.radius;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Rounds a view's corners by clipping it to a rounded-rectangle outline of the given radius in
 * pixels. The method names are the ones the callers use; all do the same.
 */
public class RadiusHelper {

    public static void applyRadius(View view, final int radius) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }

    public static void setRoundRadius(View view, int radius) {
        applyRadius(view, radius);
    }

    public static void setRadius(View view, int radius) {
        applyRadius(view, radius);
    }

    public static void setCornerRadius(View view, int radius) {
        applyRadius(view, radius);
    }
}
