/*
 * Lists videos in a grid, with a source flag that flips each time update is called. lazyLoad asks
 * MyPhoneVideoPresenter for videos, and the presenter reports back through initData or initError.
 * initData builds the adapter on first use and appends on later loads; for local videos it then
 * asks the presenter to generate thumbnails. updateAdapterImage refreshes a single position when
 * asked. An empty or failed load shows the empty view instead of the list.
 */
package com.jalmelio.wallpaper.part.home.fragment;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.api.presenter.MyPhoneVideoPresenter;
import com.jalmelio.wallpaper.permission.WallpaperHelper;
import com.jalmelio.wallpaper.part.home.adapter.MyPhoneVideoAdapter;
import com.jalmelio.wallpaper.part.home.bean.VideoBean;
import com.prisanex.generalrefreshview.load.BaseLoadFragment;
import com.prisanex.generalrefreshview.load.LoadEventListener;

import java.util.List;

public class MyPhoneVideoFragment extends BaseLoadFragment implements ILocalVideoView {
    private View mEmptyView;
    private RecyclerView mRecyclerView;
    private MyPhoneVideoAdapter mVideoAdapter;
    private GridLayoutManager mLayoutManager;

    /**
     * Starts true, and update flips it. It decides what the presenter loads and whether each grid
     * cell takes a single span.
     */
    private boolean isLocal = true;
    private MyPhoneVideoPresenter mPresenter = new MyPhoneVideoPresenter(this);

    @Override
    protected int getResId() {
        return R.layout.fragment_my_phone_video;
    }

    @Override
    protected void initView(View view) {
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mEmptyView = view.findViewById(R.id.wp_load_empty_wrapper);
    }

    @Override
    public void lazyLoad(boolean proxyPull) {
        if (proxyPull) {
            // With proxyPull set, event 0 is sent to the load framework before the request goes
            // out.
            onEvent(0);
        }
        mPresenter.loadVideos(getContext(), isLocal);
    }

    @Override
    public void onParentEvent(int event) {

    }

    @Override
    public void setOnChildViewListener(LoadEventListener listener) {

    }

    @Override
    public void initData(@NonNull List<VideoBean> beans) {
        // An empty result goes through showEmpty, which also sends event 1 before showing the
        // empty view.
        if (beans.isEmpty()) {
            showEmpty();
            return;
        }
        onEvent(1);
        mEmptyView.setVisibility(View.GONE);
        // The adapter, the grid layout manager and the span lookup are built once, at the first
        // non-empty load. Later loads only append through addAll.
        if (mVideoAdapter == null) {
            mVideoAdapter = new MyPhoneVideoAdapter(getActivity(), beans, isLocal);
            mLayoutManager = new GridLayoutManager(getContext(), mVideoAdapter.getSpanCount());
            mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // isLocal is read each time the layout asks, so a flip made by update also
                    // applies to this existing lookup. Local items always take one span; otherwise
                    // the adapter decides each item's span.
                    return isLocal ? 1 : mVideoAdapter.getItemSpan(position);
                }
            });
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(mVideoAdapter);
        } else {
            mVideoAdapter.addAll(beans, isLocal);
        }

        if (isLocal) {
            // Thumbnails are a third of the screen width at a 3:4 ratio. On a 1080px screen the
            // width is 360 and the height is 360 / 0.75 = 480.
            int width = (int) (WallpaperHelper.getScreenWidth(getContext()) / 3.0f);
            int height = (int) (width / 0.75f);
            mPresenter.generateThumbnails(mVideoAdapter, width, height);
        }
    }

    private void showEmpty() {
        onEvent(1);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void initError() {
        showEmpty();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result carrying delete=true removes an item. position defaults to 0 if missing,
        // and removing the last item brings back the empty view. This path needs mVideoAdapter to
        // exist.
        if (data != null && data.getBooleanExtra("delete", false)) {
            int position = data.getIntExtra("position", 0);
            mVideoAdapter.delete(position);
            if (mVideoAdapter.getItemCount() == 0) {
                showEmpty();
            }
        }
    }

    @Override
    public void updateAdapterImage(int position) {
        final int first = mLayoutManager.findFirstVisibleItemPosition();
        final int last = mLayoutManager.findLastVisibleItemPosition();
        // Only rows currently on screen are rebound here; RecyclerView binds off-screen rows again
        // when they scroll into view.
        if (position >= first && position <= last) {
            mVideoAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Flips the source, clears the current list and reloads without sending event 0, then returns
     * the new isLocal value.
     */
    public boolean update() {
        isLocal = !isLocal;
        if (mVideoAdapter != null) {
            mVideoAdapter.clear();
        }
        lazyLoad(false);
        return isLocal;
    }
}
