/*
 * Fragment base with the same error_view/main_view wiring as the lazy-loading fragment, but
 * without lifecycle-driven loading. Subclasses call getInflateView from their own onCreateView and
 * implement onRefresh. Events 0, 1 and 2 show loading, content or error, and any other number, 3
 * included, is ignored. The fragment can itself be registered as a child of another listener,
 * which it keeps in mParentView.
 */
package com.prisanex.generalrefreshview.load;

import com.jalmelio.wallpaper.R;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;

public abstract class RefreshFragment extends Fragment implements LoadEventListener, LoadChild {
    public LoadView mLoadView;
    private LoadChild mChildView;
    public View mMainView;
    public LoadEventListener mParentView;
    private final String PAGE_NAME = getClass().getSimpleName();

    /**
     * Protected so subclasses can call it from onCreateView. Each view found gets this fragment as
     * its listener.
     */
    protected View getInflateView(int layoutId, LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(layoutId, container, false);
        this.mLoadView = view.findViewById(R.id.error_view);
        if (this.mLoadView != null && this.mLoadView instanceof LoadView) {
            this.setNetErrAndLoadView(this.mLoadView);
        }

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

    public abstract void onRefresh();

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Same reflective clearing of mChildFragmentManager as in the lazy-loading fragment,
        // except that an access failure is printed rather than ignored.
        try {
            Field e = Fragment.class.getDeclaredField("mChildFragmentManager");
            e.setAccessible(true);
            e.set(this, null);
        } catch (NoSuchFieldException ignored) {
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
        }
    }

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
    public void setOnChildViewListener(LoadEventListener parentView) {
        Log.i("mytest", "event=======isTry==PAGE_NAME==INIT_ERROR====" + PAGE_NAME);
        this.mParentView = parentView;
    }

    /**
     * Empty, so when the fragment is its own child, event 0 changes only the views.
     */
    @Override
    public void onParentEvent(int event) {

    }

    @Override
    public void onEvent(int event) {
        this.onEvent(event, null);
    }

    @Override
    public void onEvent(int event, String message) {
        // Needs both views from getInflateView, otherwise the event is only logged.
        if (this.mMainView != null && this.mLoadView != null) {
            switch (event) {
                // Event 0 makes the spinner visible, hides the content and tells the child to
                // start.
                case 0:
                    Log.i("mytest", "event=======isTry====INIT====" + event);
                    this.mLoadView.showLoading();
                    this.mLoadView.show();
                    this.mMainView.setVisibility(View.GONE);
                    this.mChildView.onParentEvent(Integer.valueOf(0));
                    return;
                case 1:
                    Log.i("mytest", "event=======isTry====INIT_OK====" + event);
                    this.mLoadView.hide();
                    this.mMainView.setVisibility(View.VISIBLE);
                    return;
                // Event 2 forwards the message to showError, which can use it to choose the event
                // a later tap sends.
                case 2:
                    Log.i("mytest", "event=======isTry====INIT_ERROR====" + event + "======PAGE_NAME====" + PAGE_NAME);
                    this.mLoadView.show();
                    this.mLoadView.showError(message);
                    this.mMainView.setVisibility(View.GONE);
                    return;
                default:
                    return;
            }
        } else {
            Log.i("mytest", "event=======isTry====11111====");
        }
    }
}
