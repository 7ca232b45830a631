/*
 * Builds the swipe-back layout for one activity and relays its gestures. onActivityCreate clears
 * the window backgrounds, inflates the layout and registers a listener. That listener forwards
 * start, end and click to the optional callback, and makes the activity translucent when an edge
 * is swiped. onPostCreate then attaches the layout, so the two must run in that order.
 */
package com.prisanex.finish.view;

import com.jalmelio.wallpaper.R;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.prisanex.finish.SwipeBackLayout;
import com.prisanex.finish.SwipeBackUtils;

public class SwipeBackHelper {
    private Activity activity;
    private SwipeBackCallback callback;
    private SwipeBackLayout swipeBackLayout;

    public SwipeBackHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns null until onActivityCreate has inflated the layout.
     */
    public View findViewById(int id) {
        if (swipeBackLayout != null) {
            return swipeBackLayout.findViewById(id);
        }
        return null;
    }

    public SwipeBackLayout getSwipeBackLayout() {

        return swipeBackLayout;
    }

    public void setCallback(SwipeBackCallback swipeBackCallback) {
        callback = swipeBackCallback;
    }

    public void onActivityCreate() {
        // A ColorDrawable of 0 is fully transparent, and the decor view's background is removed as
        // well, so no opaque window background remains.
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        activity.getWindow().getDecorView().setBackgroundDrawable(null);
        swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(activity).inflate(R.layout.swipeback_layout, null);
        swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onSwipeStart() {
                if (callback != null) {
                    callback.onSwipeStart();
                }
            }

            @Override
            public void onEdgeSwiped(int edgeFlag) {
                SwipeBackUtils.makeTranslucent(activity);
            }

            @Override
            public void onSwipeProgress(int edgeFlag, float fraction) {
            }

            @Override
            public void onSwipeEnd() {
                if (callback != null) {
                    callback.onSwipeEnd();
                }
            }

            @Override
            public void onSwipeCancel() {
            }

            @Override
            public void onClick() {
                if (callback != null) {
                    callback.onClick();
                }
            }
        });
    }

    /**
     * Requires onActivityCreate first, otherwise swipeBackLayout is still null.
     */
    public void onPostCreate() {
        swipeBackLayout.attachToActivity(activity);
    }


}
