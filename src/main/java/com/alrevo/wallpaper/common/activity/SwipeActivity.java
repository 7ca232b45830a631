package com.alrevo.wallpaper.common.activity;

import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.billy.android.swipe.f;
import com.jalmelio.wallpaper.common.base.BaseActivity;

/**
 * A screen closed by swiping from the left edge whose list (the config's target view) is pulled
 * down to reload it and up to load the next page. Subclasses load the first page in
 * onRefresh and the next one in onLoadMore, then report the result with
 * finishLoad (the load succeeded) and setHasMore (more pages remain).
 */
public class SwipeActivity extends BaseActivity {

    public static class SwipeConfig {
        private boolean swipeBackEnabled;
        private View targetView;

        public static class Builder {
            private final SwipeConfig config = new SwipeConfig();

            public Builder setSwipeBackEnabled(boolean enabled) {
                config.swipeBackEnabled = enabled;
                return this;
            }

            public Builder setTargetView(View view) {
                config.targetView = view;
                return this;
            }

            public SwipeConfig build() {
                return config;
            }
        }
    }

    private f refresh;
    private boolean configured;
    private boolean pendingRefresh;

    /** Sets the content from a data-binding layout and returns its binding. */
    protected ViewDataBinding bindLayout(int layoutId) {
        return DataBindingUtil.setContentView(this, layoutId);
    }

    public void configure(SwipeConfig config) {
        setGestureEnabled(config.swipeBackEnabled);
        configured = true;
        if (config.targetView != null) {
            refresh = f.a(config.targetView, false, true);
            refresh.a(new f.e() {
                @Override
                public void a(f refresh) {
                    onRefresh();
                }

                @Override
                public void b(f refresh) {
                    onLoadMore();
                }
            });
        }
        // A refresh asked for before the config is run now.
        if (pendingRefresh) {
            pendingRefresh = false;
            startRefresh();
        }
    }

    /** Loads the first page, with the pull-down header shown when there is a list to pull. */
    public void startRefresh() {
        if (refresh != null) {
            refresh.f();
        } else if (configured) {
            onRefresh();
        } else {
            pendingRefresh = true;
        }
    }

    /** Ends the running load; false shows it failed. */
    public void finishLoad(boolean success) {
        if (refresh != null) {
            refresh.a(success);
        }
    }

    /** Whether pulling up may load another page. */
    public void setHasMore(boolean hasMore) {
        if (refresh != null) {
            refresh.b(!hasMore);
        }
    }

    /** Loads the next page. */
    protected void onLoadMore() {
    }

    /** Loads the first page again. */
    protected void onRefresh() {
    }
}
