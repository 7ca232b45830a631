// Stand-in for RecyclerViewPager (com.lsjwzh.widget.recyclerviewpager, not served here): an AndroidX
// RecyclerView whose pages (items as large as the view) snap into place one at a time. A drag that
// ends without a fling moves to the next or previous page once it has gone past the trigger offset
// (a fraction of the page), else it springs back; a fling moves one page (single page fling) or a
// number of pages from the fling speed times the fling factor. Listeners of the nested type `a`
// (named as the app's code writes it) are told a(oldPosition, newPosition) when a new page settles.
package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewPager extends RecyclerView {

    /** Told when the pager settles on a page other than the one before. */
    public interface a {
        void a(int oldPosition, int newPosition);
    }

    private final List<a> listeners = new ArrayList<>();
    private boolean singlePageFling;
    private float triggerOffset = 0.25f;
    private float flingFactor = 0.15f;
    private int current;
    private int target = -1;

    public RecyclerViewPager(Context context) {
        super(context);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSinglePageFling(boolean singlePageFling) {
        this.singlePageFling = singlePageFling;
    }

    public void setTriggerOffset(float triggerOffset) {
        this.triggerOffset = triggerOffset;
    }

    public void setFlingFactor(float flingFactor) {
        this.flingFactor = flingFactor;
    }

    public int getCurrentPosition() {
        return current;
    }

    public void a(a listener) {
        listeners.add(listener);
    }

    private boolean vertical() {
        LayoutManager lm = getLayoutManager();
        return lm != null && lm.canScrollVertically();
    }

    private int pageCount() {
        return getAdapter() == null ? 0 : getAdapter().getItemCount();
    }

    private int clamp(int position) {
        return Math.max(0, Math.min(pageCount() - 1, position));
    }

    private void settle(int position) {
        int old = current;
        current = position;
        target = -1;
        if (old != position) {
            for (a listener : new ArrayList<>(listeners)) {
                listener.a(old, position);
            }
        }
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        if (getLayoutManager() != null && pageCount() > 0) {
            settle(clamp(position));
        }
    }

    @Override
    public void smoothScrollToPosition(int position) {
        LayoutManager lm = getLayoutManager();
        if (lm == null || pageCount() == 0) {
            return;
        }
        target = clamp(position);
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }

            @Override
            protected int getHorizontalSnapPreference() {
                return SNAP_TO_START;
            }
        };
        scroller.setTargetPosition(target);
        lm.startSmoothScroll(scroller);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        if (getLayoutManager() == null || pageCount() == 0) {
            return super.fling(velocityX, velocityY);
        }
        int velocity = vertical() ? velocityY : velocityX;
        int size = vertical() ? getHeight() : getWidth();
        int pages = singlePageFling || size == 0
                ? 1 : Math.max(1, Math.round(Math.abs(velocity) * flingFactor / size));
        smoothScrollToPosition(current + (velocity > 0 ? pages : -pages));
        return true;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_DRAGGING) {
            target = -1;
        }
        if (state != SCROLL_STATE_IDLE || getLayoutManager() == null || pageCount() == 0) {
            return;
        }
        if (target >= 0 && !getLayoutManager().isSmoothScrolling()) {
            settle(target);
            return;
        }
        // A drag ended without a fling: go on to the neighbouring page past the trigger offset.
        View page = getLayoutManager().findViewByPosition(current);
        if (page == null && getChildCount() > 0) {
            // Dragged past the whole page: start from the first page on screen.
            page = getChildAt(0);
            current = getChildAdapterPosition(page);
        }
        if (page == null || current < 0) {
            return;
        }
        int start = vertical() ? page.getTop() - getPaddingTop() : page.getLeft() - getPaddingLeft();
        int size = vertical() ? page.getHeight() : page.getWidth();
        if (start == 0 || size == 0) {
            return;
        }
        float moved = -start / (float) size;
        int next = current;
        if (moved > triggerOffset) {
            next = current + 1;
        } else if (moved < -triggerOffset) {
            next = current - 1;
        }
        smoothScrollToPosition(next);
    }
}
