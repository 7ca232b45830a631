/*
 * Shows special entries as a single vertical list loaded from a URL given at creation. The URL
 * travels through the fragment arguments to onCreate, initView sets up the list and a fresh
 * presenter, and lazyLoad hands the URL to that presenter. Results arrive in onInitSuccess, which
 * keeps one adapter across view rebuilds, while failures go to onInitError. The load-more and
 * parent hooks are empty.
 */
package com.jalmelio.wallpaper.part.home.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.core.ui.DisplayUtils;
import com.jalmelio.wallpaper.mvp.home.presenter.SpecialPresenter;
import com.jalmelio.wallpaper.part.home.adapter.SpecialAdapter;
import com.jalmelio.wallpaper.part.home.bean.SpecialBean;
import com.prisanex.generalrefreshview.load.BaseLoadFragment;
import com.prisanex.generalrefreshview.load.LoadEventListener;

import java.util.ArrayList;

public class SpecialFragment extends BaseLoadFragment implements IMainVideoView<SpecialBean> {
    private RecyclerView mRecyclerView;
    private SpecialAdapter mAdapter;

    /**
     * Recreated with each view in initView; onDestroyView detaches it.
     */
    private SpecialPresenter mPresenter = new SpecialPresenter(this);
    private String mTargetUrl;

    public static SpecialFragment newInstance(String menu_url) {
        Bundle args = new Bundle();
        args.putString("menu_url", menu_url);
        SpecialFragment fragment = new SpecialFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // No null check on the arguments, so creating the fragment without newInstance fails here.
        mTargetUrl = arguments.getString("menu_url");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.detachView();
    }

    @Override
    protected int getResId() {
        return 2131493010;
    }

    @Override
    protected void initView(View view) {
        mRecyclerView = view.findViewById(R.id.rv_pic_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new CustomDecoration(getContext()));
        // Reattaches the adapter kept from an earlier view so its items show again without waiting
        // for a reload.
        if (mAdapter != null) mRecyclerView.setAdapter(mAdapter);
        mPresenter = new SpecialPresenter(this);
    }

    @Override
    protected void lazyLoad(boolean isFirstLoad) {
        // The load runs on each call, not just the first.
        if (isFirstLoad) onEvent(0);
        mPresenter.loadData(mTargetUrl);
    }

    private class CustomDecoration extends RecyclerView.ItemDecoration {
        private final int dp_5;
        private final int dp_10;

        public CustomDecoration(Context context) {
            dp_10 = (int) DisplayUtils.dp2px(context, 10);
            // Pixel sizes are cast to int, dropping any fraction.
            dp_5 = (int) DisplayUtils.dp2px(context, 5);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Only the first row gets the extra 10dp top gap; each row, the first included, gets
            // 5dp below.
            if (position == 0) {
                outRect.top = dp_10;
            }
            outRect.bottom = dp_5;
        }
    }

    @Override
    public void onInitSuccess(ArrayList<SpecialBean> datas) {
        onEvent(1);
        // The first success creates the adapter with the activity as context and attaches it;
        // later successes append to it rather than replace it.
        if (mAdapter == null) {
            mAdapter = new SpecialAdapter(getActivity(), this);
            mAdapter.setLoadMoreEnable(false);
            mAdapter.setData(datas);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.addData(datas);
        }
    }

    @Override
    public void onLoadSuccess(ArrayList<SpecialBean> datas) {
    }

    @Override
    public void onInitError() {
        onEvent(2);
    }

    @Override
    public void onLoadError(@Nullable String result) {
    }

    @Override
    public void onParentEvent(int event) {
    }

    @Override
    public void setOnChildViewListener(LoadEventListener listener) {
    }
}
