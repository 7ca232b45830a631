/*
 * Shows a two-column grid of videos for the channel URL passed in as "menu_url". All network work
 * goes to a VideoListPresenter, which reports back through the IMainVideoView callbacks. onRefresh
 * asks the presenter for the first page, which arrives in onInitSuccess or onInitError and
 * replaces the adapter data. onLoadMore asks for the next page, which arrives in onLoadSuccess or
 * onLoadError and is appended. The adapter's visibility flag follows the fragment's resume state,
 * and the presenter request is cancelled when the view is destroyed.
 */
package com.jalmelio.wallpaper.part.home.fragment;

import app.home.video.VideoGridAdapter;
import app.home.video.VideoListPresenter;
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
import com.jalmelio.wallpaper.part.home.bean.VideoBean;
import com.jalmelio.wallpaper.util.ScreenUtils;

import java.util.ArrayList;

public class TuiJianVideoFragment extends RefreshFragment implements IMainVideoView<VideoBean> {

    private RecyclerView mRecyclerView;
    private VideoGridAdapter mAdapter;

    private VideoListPresenter mVideoPresenter;
    protected String mChannelUrl;

    /**
     * The presenter is built in the constructor with this fragment as its view, so it exists
     * before any lifecycle callback uses it.
     */
    public TuiJianVideoFragment(){
        mVideoPresenter = new VideoListPresenter(this);
    }

    public static TuiJianVideoFragment newInstance(String menu_url) {
        Bundle args = new Bundle();
        args.putString("menu_url", menu_url);
        TuiJianVideoFragment fragment = new TuiJianVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Calls starRefresh as soon as the activity exists, with no user gesture needed.
        starRefresh();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read in onCreate, so newInstance must have been used to create the fragment; onRefresh
        // passes this value to the presenter.
        mChannelUrl = getArguments().getString("menu_url");
    }

    @Override
    public View onCreateRefreshTarget() {
        return mRecyclerView;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.mobi_home_video_list, container, false);

        mRecyclerView = (RecyclerView) layout.findViewById(R.id.recycler_list);
        Context context = inflater.getContext();
        int space = ScreenUtils.dp2px(context, 5.0F);
        int column = 2;
        // Each cell's width is the screen width minus three gaps, split between two columns. A
        // 1080 px screen with 15 px gaps gives (1080 - 45) / 2 = 517 px, and the height 517 × 1.66
        // truncates to 858.
        int imageWidth = (ScreenUtils.getScreenWidth(context) - (column + 1) * space) / column;
        int imageHeight = (int) (imageWidth * 1.66f);
        mAdapter = new VideoGridAdapter(context, imageWidth, imageHeight, 1);
        // Uses the current resume state because the view may be rebuilt while the fragment is
        // already resumed; onResume and onPause keep it in step afterwards.
        mAdapter.setVisible(isResumed());
        // Gives the presenter the same column count that the grid layout uses.
        mVideoPresenter.setColumnCount(column);

        GridLayoutManager manager = new GridLayoutManager(getContext(), column);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new GridSpacingDecoration(manager, column, space, space, space, 0, space));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Checked on every scroll event. With 40 items and the last fully visible one at
                // position 33, 7 remain, so a load-more request goes to the presenter.
                int position = manager.findLastCompletelyVisibleItemPosition();
                int count = mAdapter.getItemCount() - position;
                if (count < 8) {
                    onLoadMore();
                }
            }
        });
        return layout;
    }

    @Override
    public void onDestroyView() {
        // Cancelling before destroying the adapter keeps a late presenter callback from feeding
        // data to a torn-down list.
        mVideoPresenter.cancelRequest();
        mAdapter.destroy();
        super.onDestroyView();
    }

    @Override
    public void onLoadMore() {
        mVideoPresenter.loadMore();
    }

    @Override
    public void onRefresh() {
        mVideoPresenter.loadFirstPage(mChannelUrl);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The adapter is created only in onCreateView, hence the null checks in these lifecycle
        // methods.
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

    @Override
    public void onInitError() {
        Toast.makeText(getContext(), R.string.network_fragment_error, Toast.LENGTH_SHORT).show();
        stopLoading(false);
    }

    @Override
    public void onInitSuccess(ArrayList<VideoBean> dataList) {
        mAdapter.setData(dataList);
        stopLoading(true);
    }

    @Override
    public void onLoadError(@Nullable String error) {
        // A failed later page ends paging through setHasMoreData(false). A failed first page in
        // onInitError only shows a toast and ends loading.
        setHasMoreData(false);
        stopLoading(false);
    }

    @Override
    public void onLoadSuccess(ArrayList<VideoBean> dataList) {
        mAdapter.addData(dataList);
        stopLoading(true);
    }
}
