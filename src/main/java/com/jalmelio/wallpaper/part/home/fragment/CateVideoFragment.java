/*
 * Shows a grid fragment whose data address arrives as the "menu_url" argument. newInstance stores
 * the URL in the arguments, and onCreate copies it into mTargetUrl. initView then hands that URL
 * to the GridMainView, together with the NetErrorAndLoadView it should drive. onRefresh later
 * reloads the grid from a given address.
 */
package com.jalmelio.wallpaper.part.home.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.part.home.a.c;
import com.jalmelio.wallpaper.part.home.adapter.ClassifyAdapter;
import com.jalmelio.wallpaper.part.home.view.GridMainView;
import com.prisanex.generalrefreshview.load.NetErrorAndLoadView;

public class CateVideoFragment extends com.prisanex.generalrefreshview.load.BaseLoadFragment {
    private c mPresenter;
    private String mTargetUrl;
    private ClassifyAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private GridMainView mainView;
    private NetErrorAndLoadView errrview;
    /**
     * Starts false and is set to true after the first onRefresh, so the first refresh passes false
     * and every later one passes true.
     */
    private boolean isNoinit = false;

    public static CateVideoFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("menu_url", url);
        CateVideoFragment fragment = new CateVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getResId() {
        return R.layout.tm_home_fragment_cate;
    }

    @Override
    protected void initView(View fragmentLayout) {
        mainView = (GridMainView) fragmentLayout.findViewById(R.id.mainView);
        errrview = (NetErrorAndLoadView) fragmentLayout.findViewById(R.id.error_view);
        errrview.setOnChildViewListener(this);

        mainView.setOnDipView(errrview);
        // Prefers the URL cached in onCreate, falling back to the arguments only when it is null.
        if (mTargetUrl != null)
            mainView.setUrl(mTargetUrl);
        else if (getArguments() != null)
            mainView.setUrl(getArguments().getString("menu_url"));
    }

    @Override
    protected void lazyLoad(boolean isVisibleToUser) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so the fragment should be created through
        // newInstance or otherwise given arguments.
        mTargetUrl = getArguments().getString("menu_url");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void onRefresh(String str) {
        // mainView is assigned in initView, so onRefresh must only be called after the layout
        // exists.
        mainView.refresh(isNoinit, str);//str为重新refresh的地址
        if (!isNoinit) isNoinit = true;
    }
}
