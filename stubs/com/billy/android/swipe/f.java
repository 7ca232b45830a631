// Stand-in for SmartSwipe's refresh helper (com.billy.android:smart-swipe is not served here), under
// the obfuscated names the app's code calls: f.a(view, horizontal, withDefaultHeaderAndFooter) wraps
// the view in place (same parent, index and layout params) in a frame that adds a ClassicHeader above
// and a ClassicFooter below it. Pulling down at the view's top past the header's height calls the
// data loader's a() (refresh); pulling up at its bottom calls b() (load more) unless there is no more
// data. Only vertical pulls are made (every caller passes horizontal = false), and the classic header
// and footer are always used.
package com.billy.android.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.billy.android.swipe.refresh.ClassicFooter;
import com.billy.android.swipe.refresh.ClassicHeader;

public class f {

    /** The data loader: a() refreshes, b() loads more; both end with a call to f.a(success). */
    public interface e {
        void a(f refresh);

        void b(f refresh);
    }

    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private final View content;
    private final ClassicHeader header;
    private final ClassicFooter footer;
    private final int distance;
    private e loader;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean noMoreData;
    private int state = IDLE;
    private float offset;
    private ValueAnimator animator;

    private f(View content) {
        this.content = content;
        Context context = content.getContext();
        distance = (int) (60 * context.getResources().getDisplayMetrics().density);
        header = new ClassicHeader(context);
        footer = new ClassicFooter(context);
        Frame frame = new Frame(context);
        ViewGroup parent = (ViewGroup) content.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(content);
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            parent.removeViewAt(index);
            parent.addView(frame, index, lp);
        }
        frame.addView(content, new FrameLayout.LayoutParams(-1, -1));
        frame.addView(header.getView(), new FrameLayout.LayoutParams(-1, distance, Gravity.TOP));
        frame.addView(footer.getView(), new FrameLayout.LayoutParams(-1, distance, Gravity.BOTTOM));
        setOffset(0);
    }

    public static f a(View contentView, boolean horizontal, boolean withDefaultHeaderAndFooter) {
        return new f(contentView);
    }

    /** Sets the data loader. */
    public f a(e loader) {
        this.loader = loader;
        return this;
    }

    /** Disables load more. */
    public f a() {
        loadMoreEnabled = false;
        return this;
    }

    /** Disables refresh. */
    public f b() {
        refreshEnabled = false;
        return this;
    }

    /** Starts a refresh as if the header had been pulled. */
    public void f() {
        if (!refreshEnabled || state != IDLE) {
            return;
        }
        state = REFRESHING;
        header.a.setText("正在刷新...");
        // As in the library, the loader hears of the refresh once the header has opened.
        animateTo(distance, 0).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (loader != null) {
                    loader.a(f.this);
                }
            }
        });
    }

    /** Starts loading more as if the footer had been pulled. */
    public void e() {
        if (!loadMoreEnabled || noMoreData || state != IDLE) {
            return;
        }
        state = LOADING;
        footer.a.setText("正在加载...");
        animateTo(-distance, 0);
        if (loader != null) {
            loader.b(this);
        }
    }

    /** Ends the running refresh or load, telling whether it succeeded. */
    public void a(boolean success) {
        if (state == REFRESHING) {
            header.a.setText(success ? "刷新成功" : "刷新失败");
        } else if (state == LOADING) {
            footer.a.setText(success ? "加载完成" : "加载失败");
        }
        state = IDLE;
        animateTo(0, 300);
    }

    /** Marks whether all data is loaded; while it is, load more is not started. */
    public f b(boolean noMoreData) {
        this.noMoreData = noMoreData;
        footer.a.setText(noMoreData ? "没有更多数据了" : "上拉加载更多");
        return this;
    }

    public ClassicHeader d() {
        return header;
    }

    public ClassicFooter c() {
        return footer;
    }

    private void setOffset(float value) {
        offset = value;
        content.setTranslationY(value);
        header.getView().setTranslationY(value - distance);
        footer.getView().setTranslationY(value + distance);
        header.getView().setVisibility(value > 0 ? View.VISIBLE : View.INVISIBLE);
        footer.getView().setVisibility(value < 0 ? View.VISIBLE : View.INVISIBLE);
    }

    private ValueAnimator animateTo(float target, long delay) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(200);
        animator.setStartDelay(delay);
        animator.addUpdateListener(a -> setOffset((Float) a.getAnimatedValue()));
        animator.start();
        return animator;
    }

    /** The frame around the content that turns vertical pulls at its edges into refresh and load. */
    private final class Frame extends FrameLayout {
        private final int touchSlop;
        private float downY;
        private int direction;

        Frame(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        /** Starts a pull when the move goes past the slop towards an edge the content is at. */
        private boolean startPull(float y) {
            if (state != IDLE) {
                return false;
            }
            float dy = y - downY;
            if (dy > touchSlop && refreshEnabled && !content.canScrollVertically(-1)) {
                direction = 1;
            } else if (dy < -touchSlop && loadMoreEnabled && !content.canScrollVertically(1)) {
                direction = -1;
            } else {
                return false;
            }
            if (animator != null) {
                animator.cancel();
            }
            downY = y - direction * touchSlop;
            return true;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downY = ev.getY();
                direction = 0;
                return false;
            }
            return ev.getActionMasked() == MotionEvent.ACTION_MOVE && direction == 0 && startPull(ev.getY());
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = ev.getY();
                    direction = 0;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (direction == 0 && !startPull(ev.getY())) {
                        return true;
                    }
                    float pulled = (ev.getY() - downY) / 2;
                    setOffset(direction > 0 ? Math.max(0, pulled) : Math.min(0, pulled));
                    if (direction > 0) {
                        header.a.setText(offset >= distance ? "释放立即刷新" : "下拉刷新");
                    } else if (!noMoreData) {
                        footer.a.setText(-offset >= distance ? "释放立即加载" : "上拉加载更多");
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    int pulledDirection = direction;
                    direction = 0;
                    if (pulledDirection > 0 && offset >= distance) {
                        f();
                    } else if (pulledDirection < 0 && -offset >= distance && !noMoreData) {
                        e();
                    } else if (pulledDirection != 0) {
                        animateTo(0, 0);
                    }
                    return true;
                default:
                    return true;
            }
        }
    }
}
