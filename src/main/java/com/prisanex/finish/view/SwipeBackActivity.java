/*
 * Activity base that wraps its page in a swipe-back layout through a helper: onCreate builds the
 * helper with this activity as its callback, and onPostCreate attaches the layout. The three
 * callback methods are empty, so subclasses override them to react to clicks and to the start or
 * end of a swipe.
 */
package com.prisanex.finish.view;

import android.os.Bundle;
import android.view.View;

import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.prisanex.finish.SwipeBackLayout;

/**
 * 滑动关闭页面
 */

public class SwipeBackActivity extends RxAppCompatActivity implements SwipeBackCallback {
    private SwipeBackHelper swipeHelper;

    /**
     * Valid only after onCreate has run, because swipeHelper is null before that.
     */
    public void setGestureEnabled(boolean flag) {
        getSwipeBackLayout().setEnableGesture(flag);
    }

    /**
     * 设置侧滑距离,调用这个方法，用于增加侧滑的区域
     *
     * @param size
     */
    public void setEdgeSize(int size) {
        getSwipeBackLayout().setEdgeSize(size);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeHelper.getSwipeBackLayout();
    }

    @Override
    public void onClick() {

    }

    @Override
    public void onSwipeEnd() {

    }

    @Override
    public void onSwipeStart() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeHelper = new SwipeBackHelper(this);
        swipeHelper.setCallback(this);
        swipeHelper.onActivityCreate();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeHelper.onPostCreate();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        View localView = super.findViewById(id);
        // The null check covers calls made before onCreate creates the helper. Views the activity
        // itself can't find are then searched for inside the swipe layout.
        if (localView == null && swipeHelper != null) {
            return (T) swipeHelper.findViewById(id);
        }
        return (T) localView;
    }
}
