/*
 * Lists videos in a grid loaded by LocalVideoPresenter, switching between two sources with
 * isLocal, which starts false here. lazyLoad asks the presenter for videos, and the presenter
 * answers through initData or initError. In local mode the presenter also generates thumbnails and
 * reports each finished one through updateAdapterImage. The adapter and grid manager are built
 * from the first data and reused after that; update flips the source, clears the adapter and
 * reloads. A delete result from another screen removes one item and shows the empty view when none
 * are left.
 */
package com.jalmelio.wallpaper.part.home.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.permission.WallpaperHelper;
import com.jalmelio.wallpaper.api.presenter.LocalVideoPresenter;
import com.jalmelio.wallpaper.part.home.adapter.LocalVideoAdapter;
import com.jalmelio.wallpaper.part.home.bean.VideoBean;
import com.jalmelio.wallpaper.util.ScreenUtils;
import com.prisanex.generalrefreshview.load.BaseLoadFragment;
import com.prisanex.generalrefreshview.load.LoadEventListener;

import java.util.List;

public class LocalVideoFragment extends BaseLoadFragment implements ILocalVideoView {


    private RecyclerView mRecyclerView;
    private View mEmptyView;
    private LocalVideoAdapter mVideoAdapter;
    private GridLayoutManager mLayoutManager;
    private boolean isLocal = false;
    private LocalVideoPresenter mPresenter = new LocalVideoPresenter(this);

    @Override
    protected int getResId() {
        return R.layout.fragment_recycle;
    }

    @Override
    protected void initView(View v) {
        mRecyclerView = v.findViewById(R.id.recycler_view);
        mEmptyView = v.findViewById(R.id.layout_empty);
    }

    private void showEmpty() {
        // onEvent(1) is sent on both the data path and the empty path, pairing with the onEvent(0)
        // that lazyLoad may send.
        onEvent(1);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void lazyLoad(boolean isEvent) {
        // update passes false, so a source switch reloads without sending onEvent(0).
        if (isEvent) {
            onEvent(0);
        }
        mPresenter.loadVideos(getContext(), isLocal);
    }

    @Override
    public void initData(@NonNull List<VideoBean> beans) {
        onEvent(1);
        mEmptyView.setVisibility(View.GONE);
        // The first result builds the adapter. Later results, including those after update has
        // cleared it, are appended through addAll.
        if (mVideoAdapter == null) {
            mVideoAdapter = new LocalVideoAdapter(getActivity(), beans, isLocal);
            mLayoutManager = new GridLayoutManager(getContext(), mVideoAdapter.getSpanCount());
            // The span lookup is attached only when the adapter is first built in non-local mode,
            // so items can take different column counts.
            if (!isLocal) {
                mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int i) {
                        return mVideoAdapter.getItemSpan(i);
                    }
                });
            }
            int margin = ScreenUtils.dipToPx(getContext(), 12);
            int itemSpace = ScreenUtils.dipToPx(getContext(), 10);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(mVideoAdapter);
            // Each item gets a 10 dp top gap and a 12 dp left inset, with no right inset.
            mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.top = itemSpace;
                    outRect.left = margin;
                    outRect.right = 0;
                }
            });
        } else {
            mVideoAdapter.addAll(beans, isLocal);
        }
        if (isLocal) {
            // For example, a 1080 px wide screen gives itemWidth 360 and itemHeight 360 / 0.75 =
            // 480, a 3:4 thumbnail.
            int itemWidth = (int) (WallpaperHelper.getScreenWidth(getContext()) / 3f);
            int itemHeight = (int) (itemWidth / 0.75f);
            mPresenter.generateThumbnails(mVideoAdapter, itemWidth, itemHeight);
        }
    }

    @Override
    public void initError() {
        showEmpty();
    }

    @Override
    public void onParentEvent(int i) {
    }

    @Override
    public void setOnChildViewListener(LoadEventListener listener) {
    }

    public boolean update() {
        // Returns the new mode so the caller can show which source is active.
        isLocal = !isLocal;
        if (mVideoAdapter != null) {
            mVideoAdapter.clear();
        }
        lazyLoad(false);
        return isLocal;
    }

    @Override
    public void updateAdapterImage(int position) {
        // Only rows in the visible range are rebound; off-screen positions cause no change
        // notification.
        if (position >= mLayoutManager.findFirstVisibleItemPosition()
                && position <= mLayoutManager.findLastVisibleItemPosition()) {
            mVideoAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && data.getBooleanExtra("delete", false)) {
            // A missing "position" extra defaults to 0.
            int position = data.getIntExtra("position", 0);
            if (mVideoAdapter != null) {
                mVideoAdapter.delete(position);
                if (mVideoAdapter.getItemCount() == 0) {
                    showEmpty();
                }
            }
        }
    }
}
