/*
 * A pager title view that reports each selection change to one optional listener after the base
 * class has handled it, passing itself, its index, the tab total and whether it is now selected.
 */
package com.jalmelio.wallpaper.part.home.widget.main_indicator;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class TabItem extends CommonPagerTitleView {

    public interface OnStateChangedListener {
        void onStateChanged(TabItem item, int index, int total, boolean selected);
    }

    private OnStateChangedListener stateListener;

    protected TabItem(Context context) {
        super(context);
    }

    @Override
    public void onDeselected(int index, int total) {
        super.onDeselected(index, total);
        if (stateListener != null) {
            stateListener.onStateChanged(this, index, total, false);
        }
    }

    @Override
    public void onSelected(int index, int total) {
        super.onSelected(index, total);
        if (stateListener != null) {
            stateListener.onStateChanged(this, index, total, true);
        }
    }

    // 设置 tab item 的状态改变时的监听器
    public void setStateChangedListener(OnStateChangedListener l) {
        // Replaces any earlier listener; passing null turns the callbacks off.
        this.stateListener = l;
    }

}
