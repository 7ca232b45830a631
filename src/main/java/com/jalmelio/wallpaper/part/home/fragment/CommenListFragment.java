/*
 * Hosts a GridMainView that loads a grid from a URL, optionally narrowed by a classify id and a
 * search keyword. The factory methods pack the URL and the id into arguments, onCreate unpacks
 * them, and onCreateView hands both to the grid. Refreshes and channel switches go through the
 * grid's refresh overloads. isNoinit is false on the first of these calls and true on every later
 * one.
 */
package com.jalmelio.wallpaper.part.home.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.part.home.view.GridMainView;
import com.prisanex.generalrefreshview.load.LoadEventListener;
import com.prisanex.generalrefreshview.load.RefreshFragment;

public class CommenListFragment extends RefreshFragment implements LoadEventListener {
    private GridMainView mainView;
    private String mTargetUrl;
    private boolean isNoinit = false;
    private String mKeyword;
    private String mWallpaperClassifyId;

    public static CommenListFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("menu_url", url);
        CommenListFragment commenListFragment = new CommenListFragment();
        commenListFragment.setArguments(args);
        return commenListFragment;
    }

    /**
     * A null or empty id falls back to the one-argument form, so "menu_wId" is absent and
     * mWallpaperClassifyId reads back as null.
     */
    public static CommenListFragment newInstance(String url, String wId) {
        if(TextUtils.isEmpty(wId)){
            return newInstance(url);
        }
        Bundle args = new Bundle();
        args.putString("menu_url", url);
        args.putString("menu_wId", wId);
        CommenListFragment commenListFragment = new CommenListFragment();
        commenListFragment.setArguments(args);
        return commenListFragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mTargetUrl = bundle.getString("menu_url");
        mWallpaperClassifyId = bundle.getString("menu_wId");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflateView = getInflateView(R.layout.layout_grid_mainview, inflater, container);
        mainView = inflateView.findViewById(R.id.grid_mainview);
        if (mainView == null) return inflateView;
        // the grid reports its loads to this fragment (it is not the layout's main_view)
        mainView.setOnChildViewListener(this);

        if (mTargetUrl != null) {
            mainView.setUrl(mTargetUrl, mWallpaperClassifyId);
        } else if (getArguments() != null) {
            mainView.setUrl(getArguments().getString("menu_url"), mWallpaperClassifyId);
        }
        return inflateView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the grid's outstanding request once the base class has torn down the view.
        mainView.cancelRequest();
    }

    @Override
    public void onRefresh() {
        // A refresh reuses the URL from the arguments and passes no keyword. The first call sends
        // isNoinit as false and every later call sends true.
        mainView.refresh(isNoinit, mTargetUrl);
        if (!isNoinit) {
            isNoinit = true;
        }
    }

    public void updateChannel(String url) {
        // Sends the keyword last stored by the two-argument overload, so a keyword stays in effect
        // across channel switches until it is replaced.
        mainView.refresh(isNoinit, url, mKeyword);
        if (!isNoinit) {
            isNoinit = true;
        }
    }

    public void updateChannel(String url, String keyWord) {
        //如果是空字符串,就置为null
        mKeyword = TextUtils.isEmpty(keyWord) ? null : keyWord;
        updateChannel(url);
    }
}
