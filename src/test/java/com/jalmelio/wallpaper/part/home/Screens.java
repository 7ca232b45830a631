package com.jalmelio.wallpaper.part.home;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Looks at a started screen as the user sees it: laid out on a phone-sized window. */
public final class Screens {

    private Screens() {
    }

    /** Lays the screen out on a 1080x1920 window, so lists bind the rows they show. */
    public static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /**
     * Draws one frame as the system does, which Robolectric's window (it has no surface) skips:
     * the clock moves on a frame, the views draw (a scrolling pager moves on) and, when a view
     * scrolled, the view tree's scroll listeners hear of it.
     */
    public static void frame(Activity activity) {
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        View root = activity.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        Object attachInfo = ReflectionHelpers.getField(root, "mAttachInfo");
        if (ReflectionHelpers.<Boolean>getField(attachInfo, "mViewScrollChanged")) {
            ReflectionHelpers.setField(attachInfo, "mViewScrollChanged", false);
            ReflectionHelpers.callInstanceMethod(root.getViewTreeObserver(), "dispatchOnScrollChanged");
        }
    }

    /** The lists under a view that hold rows, in layout order. */
    public static List<RecyclerView> lists(View view) {
        List<RecyclerView> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<RecyclerView> out) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            out.add((RecyclerView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The text of the view with this id in a list row. */
    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
