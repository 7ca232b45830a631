package com.jalmelio.wallpaper.common.base;

import android.app.Activity;
import android.os.Bundle;

import com.prisanex.finish.view.SwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Screens closed by swiping from the left edge. finishAll closes every such screen still open.
 */
public class BaseSwipeActivity extends SwipeBackActivity {

    private static final List<Activity> OPEN = new ArrayList<>();

    public void setSwipeBackEnabled(boolean enabled) {
        setGestureEnabled(enabled);
    }

    public void setSwipeBackEnable(boolean enabled) {
        setGestureEnabled(enabled);
    }

    /** Width in pixels of the edge strip where the swipe may start. */
    public void setSwipeEdgeSize(int size) {
        setEdgeSize(size);
    }

    public static void finishAll() {
        for (Activity activity : new ArrayList<>(OPEN)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OPEN.add(this);
    }

    @Override
    protected void onDestroy() {
        OPEN.remove(this);
        super.onDestroy();
    }
}
