/*
 * Shows hot theme items in a two-column grid with pull-to-refresh and scroll-triggered paging.
 * onActivityCreated starts a refresh, which reaches onRefresh and the presenter's initial load,
 * and onInitSuccess then replaces the adapter data. Scrolling near the end calls onLoadMore, whose
 * results onLoadSuccess appends. Every outcome ends with stopLoading, true on success and false on
 * error.
 */
package com.jalmelio.wallpaper.part.home.fragment;

import app.refresh.RefreshFragment;
import ad.recycler.GridSpacingDecoration;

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
import com.jalmelio.wallpaper.mvp.home.presenter.PicHotPresenter;
import com.jalmelio.wallpaper.part.home.adapter.PicHotAdapter;
import com.jalmelio.wallpaper.part.home.pojo.HotThemePOJO;
import com.jalmelio.wallpaper.util.ScreenUtils;

import java.util.ArrayList;

public class PicHotFragment extends RefreshFragment implements IMainVideoView<HotThemePOJO.Item> {
    private RecyclerView mRecyclerView;
    private PicHotAdapter mAdapter;
    private PicHotPresenter mPicPresenter;

    public static PicHotFragment newInstance() {
        return new PicHotFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        starRefresh();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(2131493123, container, false);
        mRecyclerView = view.findViewById(R.id.rv_pic_list);
        Context context = inflater.getContext();
        int DP = ScreenUtils.dp2px(context, 5f);
        // Two columns leave three DP gaps; e.g. with DP at 15 on a 1080px screen, width is (1080 -
        // 45) / 2 = 517 after integer division, and height is (int) (517 * 1.66) = 858.
        int mItemWidth = (ScreenUtils.getScreenWidth(context) - DP * 3) / 2;
        int mItemHeight = (int) (mItemWidth * 1.66f);
        mPicPresenter = new PicHotPresenter(this, context);
        mPicPresenter.setType(2);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        mAdapter = new PicHotAdapter(context, mItemWidth, mItemHeight);
        mRecyclerView.addItemDecoration(new GridSpacingDecoration(gridLayoutManager, 2, DP, DP, DP, 0, DP));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // This is -1 when no item is fully visible, which makes the difference one larger.
                // The check runs on every scroll callback, so onLoadMore can be called several
                // times while it holds; e.g. 20 items with position 13 last fully visible gives 7
                // and triggers it.
                int getlast = gridLayoutManager.findLastCompletelyVisibleItemPosition();

                // load more when fewer than 8 items remain below the last fully visible one
                if ((mAdapter.getItemCount() - getlast) < 8) {
                    onLoadMore();
                }
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        mPicPresenter.detachView();
        // The adapter's destroy is wrapped so an exception there is printed and the base class
        // teardown still runs.
        try{
            mAdapter.destroy();
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        mPicPresenter.loadInitData();
    }

    @Override
    public void onLoadMore() {
        mPicPresenter.loadMoreData();
    }

    @Override
    public void onInitSuccess(ArrayList<HotThemePOJO.Item> datas) {
        mAdapter.setData(datas);
        stopLoading(true);
    }

    @Override
    public void onLoadSuccess(ArrayList<HotThemePOJO.Item> datas) {
        mAdapter.addData(datas);
        stopLoading(true);
    }

    @Override
    public void onInitError() {
        Toast.makeText(getContext(), 2131755273, Toast.LENGTH_SHORT).show();
        stopLoading(false);
    }

    @Override
    public void onLoadError(@Nullable String result) {
        // Any load-more error marks that there is no more data before ending the load.
        setHasMoreData(false);

        stopLoading(false);
    }

    @Override
    public View onCreateRefreshTarget() {
        // Returns the grid built in onCreateView, so it is null before that runs.
        return mRecyclerView;
    }


}
