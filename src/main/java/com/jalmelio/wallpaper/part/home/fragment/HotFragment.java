/*
 * Shows a three-column grid of hot wallpapers or videos that ThemeListPresenter fetches page by
 * page and reports back through the IMainVideoView callbacks. onCreate picks the starting URL and
 * builds the presenter, and onCreateView sizes the grid and wires endless scrolling. Refresh,
 * load-more and URL changes all go through the presenter. The first page replaces the adapter's
 * data, later pages are appended, and each result ends loading through stopLoading. The adapter is
 * told whether the fragment is resumed.
 */
package com.jalmelio.wallpaper.part.home.fragment;

import app.refresh.RefreshFragment;
import ad.recycler.GridSpacingDecoration;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.api.ApiUrls;
import com.jalmelio.wallpaper.api.presenter.ThemeListPresenter;
import com.jalmelio.wallpaper.part.home.adapter.HotWallpaperAdapter;
import com.jalmelio.wallpaper.part.home.pojo.HotThemePOJO;
import com.jalmelio.wallpaper.util.ScreenUtils;

import java.util.ArrayList;

public class HotFragment extends RefreshFragment implements IMainVideoView<HotThemePOJO.Item> {
    private boolean isVideo;
    private RecyclerView mRecyclerView;
    private HotWallpaperAdapter mAdapter;
    private ThemeListPresenter mPicPresenter;
    private String initialUrl;

    public static HotFragment newInstance(String url, boolean isVideo) {
        HotFragment hotFragment = new HotFragment();
        Bundle args = new Bundle();
        args.putBoolean("isVideo", isVideo);
        args.putString("url", url);
        hotFragment.setArguments(args);
        return hotFragment;
    }

    public static HotFragment newInstance(boolean isVideo) {
        HotFragment hotFragment = new HotFragment();
        Bundle args = new Bundle();
        args.putBoolean("isVideo", isVideo);
        hotFragment.setArguments(args);
        return hotFragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the recycler and adapter already exist when refreshing
        // starts.
        starRefresh();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        isVideo = bundle.getBoolean("isVideo");
        // A URL already stored by updateInitialUrl before onCreate takes precedence. Otherwise the
        // argument is used, and if that is also empty, the newest-items URL for page 1 of the
        // chosen type is used.
        if (TextUtils.isEmpty(initialUrl)){
            initialUrl = bundle.getString("url");
        }
        if (TextUtils.isEmpty(initialUrl)) {
            initialUrl = isVideo ? ApiUrls.getVideoNewestUrl(1) : ApiUrls.getWallpaperNewestUrl(1);
        }
        mPicPresenter = new ThemeListPresenter(this, getContext(), isVideo, initialUrl);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hot_wallpaper, container, false);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        Context context = inflater.getContext();
        int margin = ScreenUtils.dipToPx(context, 12);
        int itemSpace = ScreenUtils.dipToPx(context, 10);
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // Four margins come off the screen width before it is split into three columns. For
        // example, a 1080 px screen at density 3 gives a margin of 36 px, itemWidth (1080 − 144) /
        // 3 = 312 px, and a height of 312 × 1.75 = 546 px.
        int itemWidth = (screenWidth - 4 * margin) / 3;
        mPicPresenter.setPageSize(3);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        mAdapter = new HotWallpaperAdapter(context, itemWidth, (int) (itemWidth * 1.75f), 3,
                isVideo, initialUrl);
        // The fragment is normally not yet resumed when its view is created, so this is usually
        // false until onResume sets it to true.
        mAdapter.setVisible(isResumed());
        mRecyclerView.addItemDecoration(new GridSpacingDecoration(layoutManager, 3, margin,
                margin, itemSpace, 0, itemSpace));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int lastPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // Requests the next page once fewer than 12 items (three columns by four rows)
                // remain beyond the last fully visible one. For example, with 30 items and last
                // position 20, 30 − 20 = 10 < 12 triggers a load. The check runs on every scroll
                // callback.
                if (mAdapter.getItemCount() - lastPosition < 3 * 4) {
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
        // The presenter's subscription is cancelled before the adapter is torn down. An exception
        // from the adapter is only printed, so super.onDestroyView still runs.
        mPicPresenter.cancelSubscription();
        try {
            mAdapter.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        mPicPresenter.loadFirstPage();
    }

    @Override
    public void onLoadMore() {
        mPicPresenter.loadNextPage();
    }

    @Override
    public void onInitSuccess(ArrayList<HotThemePOJO.Item> data) {
        mAdapter.setData(data);
        stopLoading(true);
    }

    @Override
    public void onInitError() {
        Toast.makeText(getContext(), R.string.common_tip_error_online, Toast.LENGTH_SHORT).show();
        stopLoading(false);
    }

    @Override
    public void onLoadSuccess(ArrayList<HotThemePOJO.Item> data) {
        mAdapter.addData(data);
        stopLoading(true);
    }

    @Override
    public void onLoadError(@Nullable String msg) {
        // A failed page marks that no more data is available, then ends loading as unsuccessful.
        setHasMoreData(false);
        stopLoading(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        mAdapter.setVisible(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        mAdapter.setVisible(false);
    }

    /**
     * Always stores the URL, but reloads only when the presenter exists and the fragment sits
     * inside a parent fragment. A URL set before onCreate becomes the starting URL.
     */
    public void updateInitialUrl(String initialUrl) {
        this.initialUrl = initialUrl;
        if (mPicPresenter != null && getParentFragment() != null) {
            mPicPresenter.setGroupUrl(initialUrl);
            mPicPresenter.loadFirstPage();
        }
    }

}
