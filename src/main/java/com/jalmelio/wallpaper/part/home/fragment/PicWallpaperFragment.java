/*
 * Hosts the picture-wallpaper page: a WallpaperIndicator bound to a ViewPager through the child
 * fragment manager, plus a rounded search entry that opens SearchActivity. onCreateView finds the
 * views, rounds the search entry to an 18dp radius and calls initViews, which binds the pager,
 * registers the click handler and selects page index 1. onActivityCreated sets Glide's memory
 * category to LOW.
 */
package com.jalmelio.wallpaper.part.home.fragment;

import app.home.ui.common.radius.RadiusHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.part.home.widget.WallpaperIndicator;
import com.jalmelio.wallpaper.part.search.activity.SearchActivity;
import com.jalmelio.wallpaper.util.ScreenUtils;

public class PicWallpaperFragment extends Fragment implements View.OnClickListener {
    private final String TAG = "PicWallpaperFragment";
    private WallpaperIndicator indicator;
    private ViewPager viewPager;
    private View searchEntry;

    private void initViews() {
        indicator.bindViewPager(viewPager, getChildFragmentManager());
        searchEntry.setOnClickListener(this);
        // Index 1 is the second page, so the pager opens there rather than on the first.
        viewPager.setCurrentItem(1);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Glide applies this category to its shared memory and bitmap caches, which shrinks them
        // from this point on for the whole app.
        Glide.get(getContext()).setMemoryCategory(MemoryCategory.LOW);
    }

    @Override
    public void onClick(View v) {
        // A finishing or destroyed activity must not start the search screen
        Context context = v.getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                context = null;
            }
        }

        if (context == null) {
            return;
        }

        // Only the search entry is handled; any other view id is logged and ignored.
        switch (v.getId()) {
            case R.id.search_entry: {

                Intent intent = new Intent(context, SearchActivity.class);
                intent.putExtra("from", "commen");
                context.startActivity(intent);
                break;
            }
            default: {
                Log.e(TAG, "onClick: not support click event" + v.toString());
                break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pic_wallpaper, container, false);
        indicator = view.findViewById(R.id.indicator);
        viewPager = view.findViewById(R.id.viewpager);
        searchEntry = view.findViewById(R.id.search_entry);
        // Reads the context from container, so this requires a non-null container. The radius is
        // 18dp converted to pixels.
        RadiusHelper.setRadius(searchEntry, ScreenUtils.dipToPx(container.getContext(), 18));
        initViews();
        return view;
    }
}
