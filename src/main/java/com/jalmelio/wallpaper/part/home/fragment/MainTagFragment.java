/*
 * Shows a TagsMainView list loaded from a URL passed in through newInstance's arguments. onCreate
 * copies that URL into mTargetUrl, onCreateView hands it to the list, and a pull-to-refresh calls
 * setUrl again with the same URL.
 */
package com.jalmelio.wallpaper.part.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.part.home.view.TagsMainView;
import com.prisanex.generalrefreshview.load.LoadEventListener;
import com.prisanex.generalrefreshview.load.RefreshFragment;

public class MainTagFragment extends RefreshFragment implements LoadEventListener {
    private String mTargetUrl;

    public static MainTagFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("menu_url", url);
        MainTagFragment fragment = new MainTagFragment();
        fragment.setArguments(args);
        return fragment;
    }

    TagsMainView mainView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getInflateView(R.layout.fragment_main_taglist, inflater, container);
        mainView = view.findViewById(R.id.list);
        // If the layout has no list view, the view is returned without a URL. Otherwise the stored
        // URL is used, and the argument is read again only when mTargetUrl is null.
        if (mainView == null) {
            return view;
        } else if (mTargetUrl != null) {
            mainView.setUrl(mTargetUrl);
            return view;
        } else if (getArguments() == null) {
            return view;
        } else {
            mainView.setUrl(getArguments().getString("menu_url"));
            return view;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the fragment has arguments, as newInstance provides; without them this
        // line throws.
        mTargetUrl = getArguments().getString("menu_url");
    }

    @Override
    public void onRefresh() {
        // Relies on onCreateView having already set mainView.
        mainView.setUrl(mTargetUrl);
    }
}
