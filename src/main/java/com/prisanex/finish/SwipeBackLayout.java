/*
 * Wraps an activity's content so that a drag starting at the left edge moves it to the right.
 * attachToActivity must be called first, because touches pass through until content is set.
 * ViewDragHelper drives the drag through DragCallback, which reports progress to the listeners as
 * a fraction of the width. On release the content settles to the right edge or back to 0, one
 * animation frame at a time through settle, and reaching the full width finishes the activity. A
 * touch that never captures the content counts as a click.
 */
package com.prisanex.finish;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds an activity's content and lets the user drag it off to the right from the left edge; a
 * drag past a third of the width (or a fling) slides it out and finishes the activity.
 */
public class SwipeBackLayout extends FrameLayout {

    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;
    /**
     * The fraction of the width past which a release with no horizontal speed closes: 0.3 of a
     * 1080 px layout is 324 px.
     */
    private static final float SCROLL_THRESHOLD = 0.3f;

    /** Gesture events, in the order a swipe gives them. */
    public interface SwipeListener {
        void onSwipeStart();

        void onEdgeSwiped(int edgeFlag);

        void onSwipeProgress(int edgeFlag, float fraction);

        void onSwipeEnd();

        void onSwipeCancel();

        void onClick();
    }

    private final ViewDragHelper dragHelper;
    private final List<SwipeListener> listeners = new ArrayList<>();
    private Activity activity;
    private View content;
    private boolean enableGesture = true;
    private float fraction;
    private boolean dragged;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(EDGE_LEFT);
        // An edge strip of 20 dp, e.g. 60 px at density 3.
        setEdgeSize((int) (20 * context.getResources().getDisplayMetrics().density));
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    /** Width in pixels of the edge strip where a swipe may start. */
    public void setEdgeSize(int size) {
        // The helper has no setter for its edge size, so the private field is written by
        // reflection. If that fails, the helper keeps its own default edge size.
        try {
            java.lang.reflect.Field field = ViewDragHelper.class.getDeclaredField("mEdgeSize");
            field.setAccessible(true);
            field.setInt(dragHelper, size);
        } catch (Exception ignored) {
        }
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    /** Moves the activity's content into this layout and puts this layout in its place. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The decor's first child holds the whole window content, so all of it moves into this
        // layout.
        View decorChild = decor.getChildAt(0);
        decor.removeView(decorChild);
        addView(decorChild);
        content = decorChild;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enableGesture || content == null) {
            return false;
        }
        // An ArrayIndexOutOfBoundsException from the helper is treated as not intercepting, so the
        // event goes on to the children.
        try {
            return dragHelper.shouldInterceptTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableGesture || content == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Reset at each new touch, so the click test at ACTION_UP reflects only this gesture.
            dragged = false;
        }
        dragHelper.processTouchEvent(event);
        // A touch that ends without capturing the content is reported as onClick to every
        // listener.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && !dragged) {
            for (SwipeListener l : listeners) {
                l.onClick();
            }
        }
        // Returning true keeps the move and up events coming to the helper.
        return true;
    }

    /** Moves the released content one animation frame on, until it has settled. */
    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            // continueSettling returns true while motion remains, so re-posting each frame keeps
            // the slide going until it stops.
            if (dragHelper.continueSettling(true)) {
                postOnAnimation(this);
            }
        }
    };

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the content view can be captured, and only by a pointer that went down in the
            // left edge strip.
            return child == content && dragHelper.isEdgeTouched(EDGE_LEFT, pointerId);
        }

        @Override
        public void onEdgeTouched(int edgeFlags, int pointerId) {
            for (SwipeListener l : listeners) {
                l.onEdgeSwiped(edgeFlags);
            }
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            dragged = true;
            for (SwipeListener l : listeners) {
                l.onSwipeStart();
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range lets the helper treat horizontal moves as drags.
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the content between 0 and the full width, so it never moves left of its
            // resting place.
            return Math.min(getWidth(), Math.max(0, left));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // E.g. left 540 in a 1080 px width gives 0.5; the zero check avoids a division by zero
            // before the first layout.
            fraction = getWidth() == 0 ? 0 : (float) left / getWidth();
            for (SwipeListener l : listeners) {
                l.onSwipeProgress(EDGE_LEFT, fraction);
            }
            // The activity finishes when the content reaches the full width, and isFinishing stops
            // a second finish on later position changes. The exit transition is turned off because
            // the content has already slid out.
            if (fraction >= 1f && activity != null && !activity.isFinishing()) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
                for (SwipeListener l : listeners) {
                    l.onSwipeEnd();
                }
            }
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Any rightward speed closes, and zero speed closes only past the threshold. A
            // leftward fling always returns, even at fraction 0.6.
            boolean close = xvel > 0 || (xvel == 0 && fraction > SCROLL_THRESHOLD);
            if (!close) {
                for (SwipeListener l : listeners) {
                    l.onSwipeCancel();
                }
            }
            // settleCapturedViewAt returns true while the view still has to move; the settle
            // runnable then moves it frame by frame.
            if (dragHelper.settleCapturedViewAt(close ? getWidth() : 0, 0)) {
                postOnAnimation(settle);
            }
        }
    }
}
