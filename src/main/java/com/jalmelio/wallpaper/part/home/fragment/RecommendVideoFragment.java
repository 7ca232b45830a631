/*
 * Shows a channel's videos in a two-column grid with pull-to-refresh and paging. The channel URL
 * comes from newInstance's arguments. onActivityCreated starts a refresh, onRefresh asks
 * VideoListPresenter for the first page, and the presenter answers through the IMainVideoView
 * callbacks, which fill or extend VideoGridAdapter and stop the loading indicator. A scroll
 * listener requests more pages near the end of the list, and onPause and onResume tell the adapter
 * whether it is visible. onDestroyView cancels pending requests and destroys the adapter.
 */
package com.jalmelio.wallpaper.part.home.fragment;

import app.refresh.RefreshFragment;
import ad.recycler.GridSpacingDecoration;
import app.home.video.VideoGridAdapter;
import app.home.video.VideoListPresenter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.part.home.bean.VideoBean;
import com.jalmelio.wallpaper.util.ScreenUtils;

import java.util.ArrayList;

public class RecommendVideoFragment extends RefreshFragment implements IMainVideoView<VideoBean> {
    protected String mChannelUrl;
    private RecyclerView mRecyclerView;
    private VideoGridAdapter mAdapter;
    /**
     * Created together with the fragment, so it outlives view recreation; its requests are
     * cancelled in onDestroyView.
     */
    private VideoListPresenter mVideoPresenter = new VideoListPresenter(this);

    /**
     * @param url 频道URL
     */
    public static RecommendVideoFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("menu_url", url);
        RecommendVideoFragment fragment = new RecommendVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the initial load once the view has been created.
        starRefresh();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mChannelUrl = getArguments().getString("menu_url");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_phone_video, container, false);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        Context context = inflater.getContext();
        int space = ScreenUtils.dipToPx(context, 5);
        // Three 5dp gaps (left, middle and right) are taken from the screen width and the rest is
        // split in two. At 1080px and 3x density, space is 15 and width is (1080 - 45) / 2 = 517;
        // the height is then 517 * 1.66, about 858.
        int width = (ScreenUtils.getScreenWidth(context) - space * 3) / 2;
        mAdapter = new VideoGridAdapter(context, width, (int) (width * 1.66f), 2);
        // Starts hidden unless the fragment is already resumed; onResume and onPause keep the flag
        // in step after that.
        mAdapter.setVisible(this.isResumed());
        // Matches the two columns used by the adapter and the grid layout manager.
        mVideoPresenter.setColumnCount(2);
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new GridSpacingDecoration(layoutManager, 2, space, space, space, 0, space));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int lastPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // Counts the items past the last fully visible one. With 40 items and the last
                // fully visible at position 33, surplus is 7, which is below 8, so another page is
                // requested. This check runs on every scroll callback.
                int surplus = mAdapter.getItemCount() - lastPosition;
                if (surplus < 8) {
                    onLoadMore();
                }
            }
        });
        return view;
    }

    @Override
    public View onCreateRefreshTarget() {
        return mRecyclerView;
    }

    @Override
    public void onDestroyView() {
        // Pending requests are cancelled first. Any failure in adapter.destroy is caught and
        // printed, so super.onDestroyView still runs.
        mVideoPresenter.cancelRequest();
        try {
            mAdapter.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        mVideoPresenter.loadFirstPage(mChannelUrl);
    }

    /**
     * 当刷新发生错误时回调此方法
     */
    @Override
    public void onInitError() {
        // A first-page failure shows a short toast and stops the loader with false.
        Toast.makeText(getContext(), R.string.pull_to_refresh_init_error, Toast.LENGTH_SHORT).show();
        stopLoading(false);
    }

    @Override
    public void onInitSuccess(ArrayList<VideoBean> data) {
        // setData replaces the list, unlike onLoadSuccess, which appends through addData.
        mAdapter.setData(data);
        stopLoading(true);
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        mVideoPresenter.loadMore();
    }

    /**
     * 当加载更多发生错误时回调此方法
     */
    @Override
    public void onLoadError(@Nullable String url) {
        // A paging error turns off further load-more before the loader stops.
        setHasMoreData(false);
        stopLoading(false);
    }

    @Override
    public void onLoadSuccess(ArrayList<VideoBean> data) {
        mAdapter.addData(data);
        stopLoading(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // mAdapter stays null until onCreateView runs.
        if (mAdapter != null) {
            mAdapter.setVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            mAdapter.setVisible(true);
        }
    }
}
