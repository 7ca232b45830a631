/*
 * A pager tab title view that also carries what the tab shows: titles and icons for both states, a
 * fragment or a click action, and its pager index. The indicator calls onSelected and
 * onDeselected; each one first runs the base behavior, then tells the single listener, if one is
 * set, which tab changed and whether it is now selected.
 */
package com.jalmelio.wallpaper.common.entity;

import android.content.Context;

import androidx.fragment.app.Fragment;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class TabItem extends CommonPagerTitleView {

    public final String title;
    public final String selectedTitle;
    public final Fragment target;
    public final Runnable clickedAction;
    /**
     * Starts at -1, and nothing in this class assigns it.
     */
    public int pagerIndex = -1;
    /**
     * Typed as Object, so callers decide what form an icon takes.
     */
    public final Object icon;
    public final Object selectedIcon;

    private TabItemStateChangedListener stateChangedListener;

    public TabItem(Context context, String title, String selectedTitle, Fragment target, Runnable clickedAction, Object icon, Object selectedIcon) {
        super(context);
        this.title = title;
        this.selectedTitle = selectedTitle;
        this.target = target;
        this.clickedAction = clickedAction;
        this.icon = icon;
        this.selectedIcon = selectedIcon;
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        if (stateChangedListener != null) {
            stateChangedListener.onTabItemStateChanged(this, index, totalCount, false);
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        if (stateChangedListener != null) {
            stateChangedListener.onTabItemStateChanged(this, index, totalCount, true);
        }
    }

    /**
     * Replaces any earlier listener; passing null turns notifications off.
     */
    public void setStateChangedListener(TabItemStateChangedListener stateChangedListener) {
        this.stateChangedListener = stateChangedListener;
    }

    public interface TabItemStateChangedListener {
        void onTabItemStateChanged(TabItem ownerTabItem, int index, int totalCount, boolean slected);
    }
}
