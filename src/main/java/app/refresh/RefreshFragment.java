/*
 * Gives subclasses pull-to-refresh and load-more around a scrolling view they supply, passing the
 * gestures to the swipe library object built in onActivityCreated. The disable calls and
 * starRefresh made before that object exists are kept as flags, which onActivityCreated replays
 * right after wiring the callbacks. startLoadMore, stopLoading and setHasMoreData do nothing until
 * then.
 */
package app.refresh;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.billy.android.swipe.f;
import com.billy.android.swipe.refresh.ClassicFooter;
import com.billy.android.swipe.refresh.ClassicHeader;

/**
 * 简单的刷新/加载框架。
 * <p>
 * 目前基于 Swipe。
 * </p>
 */
public abstract class RefreshFragment extends Fragment {

    /**
     * Null until onActivityCreated runs, and still null afterwards if onCreateRefreshTarget
     * returns null.
     */
    private f refresh;

    private boolean disableLoadMore = false;
    private boolean disableRefresh = false;
    private boolean initialStartRefresh = false;

    /**
     * 禁用上拉加载更多，返回 this。
     */
    public RefreshFragment disableLoadMore() {
        if (refresh != null) {
            refresh.a();
        }
        // The flag is set even when refresh already exists, so every later onActivityCreated
        // applies it again.
        disableLoadMore = true;
        return this;
    }

    /**
     * 禁用下拉刷新，返回 this。
     */
    public RefreshFragment disableRefresh() {
        if (refresh != null) {
            refresh.b();
        }
        disableRefresh = true;
        return this;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View target = onCreateRefreshTarget();
        if (target != null) {
            refresh = f.a(target, false, true);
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
            if (disableLoadMore) {
                refresh.a();
            }
            if (disableRefresh) {
                refresh.b();
            }
            // A refresh requested before the target existed starts only after the disable flags
            // have been applied.
            if (initialStartRefresh) {
                starRefresh();
            }
            ClassicHeader header = refresh.d();
            ClassicFooter footer = refresh.c();
            // Header and footer text is drawn white on a background of color 0, which is fully
            // transparent.
            header.a.setTextColor(Color.WHITE);
            header.getView().setBackgroundColor(0);
            footer.a.setTextColor(Color.WHITE);
            footer.getView().setBackgroundColor(0);
        }
    }

    /**
     * 启动下拉刷新
     */
    public void starRefresh() {
        if (refresh != null) {
            refresh.f();
        } else {
            // Remembered so onActivityCreated starts the refresh once the target exists; the flag
            // is never reset.
            initialStartRefresh = true;
        }
    }

    /**
     * 启动上拉加载
     */
    public void startLoadMore() {
        if (refresh != null) {
            refresh.e();
        }
    }

    /**
     * 停止加载。
     *
     * @param success 加载是否成功
     */
    public void stopLoading(boolean success) {
        if (refresh != null) {
            refresh.a(success);
        }
    }

    /**
     * 当前内容列表是否可继续加载更多。
     *
     * @param more 是否还有更多项目可以读取
     */
    public void setHasMoreData(boolean more) {
        if (refresh != null) {
            // The value is inverted before forwarding: more = true passes false.
            refresh.b(!more);
        }
    }

    /**
     * 刷新滚动子控件。
     *
     * @return 滚动子控件
     */
    public abstract View onCreateRefreshTarget();

    /**
     * 开始刷新
     */
    public abstract void onRefresh();

    /**
     * 开始加载
     */
    public abstract void onLoadMore();
}
