/*
 * Shows a channel's card entries in a vertical list with a lazy first load and footer-driven
 * paging. lazyLoad asks MainVideoPresenter for the first page of the URL taken from newInstance's
 * arguments. onInitSuccess creates RecWallAdapter on the first result and appends later ones. The
 * adapter's load-more footer calls onLoadMore, whose result comes back through onLoadSuccess or
 * onLoadError and sets the footer to its end or retry state. The adapter outlives the view and is
 * reattached in initView.
 */
package com.jalmelio.wallpaper.part.home.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.api.presenter.MainVideoPresenter;
import com.jalmelio.wallpaper.common.entity.CardEntity;
import com.jalmelio.wallpaper.common.recycle.RecyclerCardDividerDecoration;
import com.prisanex.generalrefreshview.adapter.LoadMoreAdapter;
import com.jalmelio.wallpaper.part.home.adapter.RecWallAdapter;
import com.prisanex.generalrefreshview.load.BaseLoadFragment;
import com.prisanex.generalrefreshview.load.LoadEventListener;

import java.util.ArrayList;

public class SpecialListFragment extends BaseLoadFragment implements IMainVideoView<CardEntity>,
        LoadMoreAdapter.OnLoadMoreListener {
    private RecyclerView mRecyclerView;
    private RecWallAdapter mAdapter;
    /**
     * Created together with the fragment, so it outlives the view; its requests are cancelled in
     * onDestroyView.
     */
    private MainVideoPresenter mVideoPresenter = new MainVideoPresenter(this);
    private LinearLayoutManager mLayoutManager;
    protected String mChannelUrl;

    public static SpecialListFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("menu_url", url);
        SpecialListFragment fragment = new SpecialListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getResId() {
        return R.layout.item_special_pull_to_refresh;
    }

    @Override
    protected void initView(View view) {
        mRecyclerView = view.findViewById(R.id.recycler_view);
        // The layout manager is attached together with the adapter on the first successful load,
        // and again here when the view is recreated. Until then the list has neither.
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.addItemDecoration(new RecyclerCardDividerDecoration(getContext(), 1));
        if (mAdapter != null) {
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    public void lazyLoad(boolean proxyPull) {
        // With proxyPull set, event 0 is sent before the first page is requested.
        if (proxyPull) {
            onEvent(0);
        }
        mVideoPresenter.loadFirstPage(mChannelUrl);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mChannelUrl = getArguments().getString("menu_url");
    }

    @Override
    public void onDestroyView() {
        mVideoPresenter.cancelRequest();
        super.onDestroyView();
    }

    @Override
    public void onParentEvent(int event) {

    }

    @Override
    public void setOnChildViewListener(LoadEventListener listener) {

    }

    @Override
    public void onInitError() {
        // A first-page failure sends event 2, where success sends event 1.
        onEvent(2);
    }

    @Override
    public void onInitSuccess(ArrayList<CardEntity> data) {
        onEvent(1);
        // A later first-page result, for example from a repeated lazyLoad, is appended to the
        // existing cards rather than replacing them. notifyDataSetChanged then redraws the whole
        // list in both branches.
        if (mAdapter == null) {
            mAdapter = new RecWallAdapter(getContext(), this);
            mAdapter.setData(data);
            mAdapter.setOnLoadMoreListener(this);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.addData(data);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore() {
        // Reached only through the listener the adapter holds, so mAdapter exists here. The footer
        // switches to its loading state before the next page is requested.
        mAdapter.showLoadMoreLoading();
        mVideoPresenter.loadNextPage();
    }

    @Override
    public void onLoadError(@Nullable String url) {
        // The failed url is handed to the retry footer.
        mAdapter.showLoadMoreRetry(url);
    }

    @Override
    public void onLoadSuccess(ArrayList<CardEntity> data) {
        mAdapter.addData(data);
        // The footer is set to its end state after every appended page, whatever its size.
        mAdapter.showLoadMoreEnd();
    }
}
