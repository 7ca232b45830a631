/*
 * Displays menu items in a two-column grid, loading them from a URL passed in at creation.
 * newInstance stores the URL in the arguments, onCreate reads it back, initView builds the grid
 * and a new presenter, and lazyLoad asks that presenter to load the URL. The presenter answers
 * through onInitSuccess or onInitError, while the load-more callbacks and the parent-event hooks
 * do nothing here. mRecyclerView is only set in initView, so onInitSuccess relies on a view having
 * been built first.
 */
package com.jalmelio.wallpaper.part.home.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.core.ui.DisplayUtils;
import com.jalmelio.wallpaper.mvp.home.presenter.ClassifyPresenter;
import com.jalmelio.wallpaper.part.home.adapter.ClassifyAdapter;
import com.jalmelio.wallpaper.part.home.bean.MenuItemBean;
import com.prisanex.generalrefreshview.load.BaseLoadFragment;
import com.prisanex.generalrefreshview.load.LoadEventListener;

import java.util.ArrayList;

public class ClassifyFragment extends BaseLoadFragment implements IMainVideoView<MenuItemBean> {
    private RecyclerView mRecyclerView;
    private ClassifyAdapter mAdapter;
    /**
     * Recreated with each view in initView; onDestroyView detaches it from this view.
     */
    private ClassifyPresenter mPresenter = new ClassifyPresenter(this);
    private String mTargetUrl;

    public static ClassifyFragment newInstance(String menu_url) {
        Bundle args = new Bundle();
        args.putString("menu_url", menu_url);
        ClassifyFragment fragment = new ClassifyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Arguments are read without a null check, so the fragment must be built through
        // newInstance.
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
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mRecyclerView.addItemDecoration(new CustomDecoration(getContext()));
        // Only true after a first successful load; on the very first view the adapter is attached
        // later by onInitSuccess.
        if (mAdapter != null) mRecyclerView.setAdapter(mAdapter);
        mPresenter = new ClassifyPresenter(this);
    }

    @Override
    protected void lazyLoad(boolean isFirstLoad) {
        // Every call, not just the first, asks the presenter to load the URL, and onInitSuccess
        // appends whatever a later load returns.
        if (isFirstLoad) onEvent(0);
        mPresenter.loadData(mTargetUrl);
    }

    private class CustomDecoration extends RecyclerView.ItemDecoration {
        private final int dp_5;
        private final int dp_10;

        public CustomDecoration(Context context) {
            dp_10 = (int) DisplayUtils.dp2px(context, 10);
            dp_5 = (int) DisplayUtils.dp2px(context, 5);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Positions 0 and 1 form the first row of the two-column grid, so only they get the
            // extra top gap.
            if (position == 0 || position == 1) {
                outRect.top = dp_10;
            }
            // Even positions are the left column and also get a right gap; e.g. position 4 gets
            // 5dp right and bottom, position 5 only 5dp bottom. NO_POSITION (-1) gives -1 under
            // Java's remainder and takes the else branch.
            if (position % 2 == 0) {
                outRect.right = dp_5;
                outRect.bottom = dp_5;
            } else {
                outRect.bottom = dp_5;
            }
        }
    }

    @Override
    public void onInitSuccess(ArrayList<MenuItemBean> datas) {
        onEvent(1);
        // The adapter is created only on the first success; initView reattaches it to a recreated
        // view. Later successes append to it instead of replacing the data.
        if (mAdapter == null) {
            mAdapter = new ClassifyAdapter(getContext(), this);
            mAdapter.setLoadMoreEnable(false);
            mAdapter.setData(datas);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.addData(datas);
        }
    }

    @Override
    public void onLoadSuccess(ArrayList<MenuItemBean> datas) {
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
