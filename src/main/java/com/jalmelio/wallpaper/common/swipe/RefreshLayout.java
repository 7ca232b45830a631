/*
 * The frame intercepts a downward drag only when none of its non-header children can scroll up. It
 * then moves those children down by half the finger's travel, while the header text tells whether
 * letting go will refresh. mRefreshing gates both touch methods: while it is true they defer to
 * FrameLayout, so no new pull starts until setRefreshing(false). The header is a TextView created
 * in the constructor and is never translated itself.
 */
package com.jalmelio.wallpaper.common.swipe;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Pull-to-refresh frame: pulling the content down while it is scrolled to its top shows a header;
 * letting go past the header's height starts a refresh (OnRefreshListener.onRefresh). The header
 * stays until setRefreshing(false), or shows a message for a while (setMessage).
 */
public class RefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final TextView mHeader;
    private final int mTouchSlop;
    private final int mTrigger;
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private boolean mDragging;
    private float mDownY;
    private float mPull;
    /**
     * Posted by setMessage to close the header after a delay. setRefreshing and setMessage remove
     * it first, so an earlier timer cannot undo a newer state.
     */
    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            setRefreshing(false);
        }
    };

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The trigger distance and the header height are both 56 dp, for example 168 px at density
        // 3.
        mTrigger = (int) (56 * getResources().getDisplayMetrics().density);
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setTextColor(Color.DKGRAY);
        mHeader.setVisibility(GONE);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, mTrigger, Gravity.TOP));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void setRefreshing(boolean refreshing) {
        removeCallbacks(mHide);
        mRefreshing = refreshing;
        if (refreshing) {
            showHeader("正在刷新…", mTrigger);
        } else {
            mHeader.setVisibility(GONE);
            offsetContent(0);
        }
    }

    /**
     * Shows the message in the header for duration ms, then closes the header.
     */
    public void setMessage(boolean success, String message, int duration) {
        removeCallbacks(mHide);
        showHeader(message, mTrigger);
        postDelayed(mHide, duration);
    }

    private void showHeader(String text, float offset) {
        mHeader.setText(text);
        mHeader.setVisibility(VISIBLE);
        // Children added after the constructor, such as content inflated from XML, would otherwise
        // draw over the header.
        mHeader.bringToFront();
        offsetContent(offset);
    }

    private void offsetContent(float offset) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader) {
                child.setTranslationY(offset);
            }
        }
    }

    /**
     * Checks the view and, recursively, each descendant, so a scrollable list nested inside plain
     * layouts still blocks the pull until it is at its top. A view that is not VISIBLE counts as
     * unable to scroll, and its children are not checked.
     */
    private static boolean canScrollUp(View view) {
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollUp(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean contentAtTop() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && canScrollUp(child)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing, no drag starts, so the header stays at mTrigger until
        // setRefreshing(false).
        if (mRefreshing) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Recorded here because, when a child takes the down event, onTouchEvent never
                // sees it.
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move beyond the touch slop counts; upward or small moves stay
                // with the children. Once mDragging is true, the rest of the gesture goes to
                // onTouchEvent.
                if (ev.getY() - mDownY > mTouchSlop && contentAtTop()) {
                    mDragging = true;
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshing) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child consumed the down event. Returning true keeps the rest of
                // the gesture here.
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The pull is half the finger's travel, clamped at 0. At density 3, a 400 px drag
                // gives 200 px, which passes the 168 px trigger, so the first text is shown.
                mPull = Math.max(0, (ev.getY() - mDownY) / 2);
                showHeader(mPull >= mTrigger ? "释放刷新" : "下拉刷新", mPull);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // A cancelled gesture never refreshes, even past the trigger. Below the trigger,
                // setRefreshing(false) hides the header and moves the content back.
                if (mPull >= mTrigger && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    setRefreshing(true);
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                } else {
                    setRefreshing(false);
                }
                // Reset so the next gesture starts with no pull.
                mPull = 0;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
