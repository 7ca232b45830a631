/*
 * Fragment base that pairs a content view (main_view) with a loading/error panel (error_view),
 * both taken from the subclass layout, and switches between them on load events. Both views
 * register this fragment as their listener. Events 0 to 3 show loading, show content, show the
 * error, or retry. lazyLoad(false) runs once, on the first onResume, and lazyLoad(true) runs on
 * each retry event. Subclasses report their results by calling onEvent.
 */
package com.prisanex.generalrefreshview.load;

import com.jalmelio.wallpaper.R;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;

/**
 * 带加载界面的fragment
 */
public abstract class BaseLoadFragment extends Fragment implements LoadEventListener, LoadChild {
    public LoadView mLoadView;
    private LoadChild mChildView;
    public View mMainView;
    private LoadEventListener mParentView;
    private final String PAGE_NAME = getClass().getSimpleName();
    public boolean isFirstVisible = true;

    @LayoutRes
    protected abstract int getResId();

    protected abstract void initView(View view);

    protected abstract void lazyLoad(boolean isTry);

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = this.getInflateView(this.getResId(), inflater, container);
        initView(view);
        return view;
    }

    private View getInflateView(@LayoutRes int layoutId, LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(layoutId, container, false);
        // When the layout has an error_view, it becomes the load panel and reports its events to
        // this fragment.
        this.mLoadView = view.findViewById(R.id.error_view);
        if (this.mLoadView != null && this.mLoadView instanceof LoadView) {
            this.setNetErrAndLoadView(this.mLoadView);
        }

        // A main_view that implements LoadChild receives parent events itself. Otherwise the
        // fragment acts as the child, so concrete subclasses must implement LoadChild's methods.
        this.mMainView = view.findViewById(R.id.main_view);
        if (this.mMainView != null) {
            if (this.mMainView instanceof LoadChild) {
                this.setComponentView(this.mMainView, (LoadChild) this.mMainView);
            } else {
                this.setComponentView(this.mMainView, this);
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears Fragment's private mChildFragmentManager through reflection once the view is
        // destroyed. If the field can't be found or set, this step is silently skipped.
        try {
            Field cm = Fragment.class.getDeclaredField("mChildFragmentManager");
            cm.setAccessible(true);
            cm.set(this, null);
        } catch (NoSuchFieldException ignored) {
        } catch (IllegalAccessException ignored) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause and onResume stand in for visibility: resuming may trigger the first load, while
        // pausing only logs.
        this.onVisibleChangedToUser(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.onVisibleChangedToUser(true);
    }

    private void onVisibleChangedToUser(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            this.load();    // 当前可见状态
            Log.v("mytest", "onPageStart-->" + this.PAGE_NAME);
        } else {
            Log.v("mytest", "onPageEnd-->" + this.PAGE_NAME);
        }
    }

    private void load() {
        // isFirstVisible is public, so setting it back to true makes the next onResume call
        // lazyLoad(false) again.
        if (this.isFirstVisible) {
            this.isFirstVisible = false;
            Log.v("mytest", "懒加载数据-->" + this.PAGE_NAME);
            this.lazyLoad(false);
        }

    }

    /**
     * Stores the content view and its child, and registers this fragment with the child so the
     * child can raise load events.
     */
    protected void setComponentView(View view, LoadChild childView) {
        Log.i("mytest", "event====22===PAGE_NAME====" + PAGE_NAME);
        this.mMainView = view;
        this.mChildView = childView;
        this.mChildView.setOnChildViewListener(this);
    }

    protected void setNetErrAndLoadView(LoadView loadView) {
        Log.i("mytest", "event====11===PAGE_NAME====" + PAGE_NAME);
        this.mLoadView = loadView;
        this.mLoadView.setOnChildViewListener(this);
    }

    @Override
    public void onEvent(int event) {
        this.onEvent(event, null);
    }

    @Override
    public void onEvent(int event, String message) {
        // Every event, retry included, is dropped unless both main_view and error_view were found
        // in the layout.
        if (this.mMainView != null && this.mLoadView != null) {
            switch (event) {
                // Event 0 shows the spinner, hides the content and tells the child to start with
                // onParentEvent(0).
                case 0:
                    Log.i("mytest", "event=======isTry====INIT====" + event);
                    this.mLoadView.showLoading();
                    this.mLoadView.show();
                    this.mMainView.setVisibility(View.GONE);
                    this.mChildView.onParentEvent(Integer.valueOf(0));
                    return;
                case 3:
                    Log.i("mytest", "event=======isTry====INIT_RETRY====" + event + "======PAGE_NAME====" + PAGE_NAME);
                    // Event 3 only re-runs lazyLoad with isTry true, and the views stay as they
                    // are until a later event.
                    this.lazyLoad(true);
                    return;
                case 2:
                    Log.i("mytest", "event=======isTry====INIT_ERROR====" + event + "======PAGE_NAME====" + PAGE_NAME);
                    // The message passed here decides what a tap on NetErrorAndLoadView sends:
                    // "noload" sends event 0, anything else sends 3.
                    this.mLoadView.show();
                    this.mLoadView.showError(message);
                    this.mMainView.setVisibility(View.GONE);
                    return;
                // Event 1 hides the panel and shows the content. Any other number does nothing.
                case 1:
                    Log.i("mytest", "event=======isTry====INIT_OK====" + event);
                    this.mLoadView.hide();
                    this.mMainView.setVisibility(View.VISIBLE);
                default:
                    return;
            }
        } else {
            Log.i("mytest", "event=======isTry====11111====");
        }
    }
}
