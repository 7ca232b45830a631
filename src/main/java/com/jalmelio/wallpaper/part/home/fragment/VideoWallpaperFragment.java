/*
 * Builds the video wallpaper home screen: a ViewPager driven by a VideoWallpaperIndicator, plus
 * search, local and settings entries that open their own activities. onCreateView finds the views,
 * and initViews wires the indicator to the pager through the child fragment manager. initViews
 * also sets this fragment as click listener for the three entries and selects page 1. onClick maps
 * the clicked view's id to an activity and starts it from the view's context.
 */
package com.jalmelio.wallpaper.part.home.fragment;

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
import com.jalmelio.wallpaper.part.home.activity.LocalActivity;
import com.jalmelio.wallpaper.part.search.activity.SearchActivity;
import com.jalmelio.wallpaper.setting.activity.SettingActivity;
import com.alrevo.wallpaper.part.main.VideoWallpaperIndicator;

public class VideoWallpaperFragment extends Fragment implements View.OnClickListener {

    private final String TAG = "VideoWallpaperFragment";

    private VideoWallpaperIndicator indicator;
    private ViewPager viewPager;
    private View searchEntry, localEntry, settingsEntry;

    public VideoWallpaperFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_video_wallpaper, container, false);

        indicator = layout.findViewById(R.id.video_wallpaper_indicator);
        viewPager = layout.findViewById(R.id.video_wallpaper_pager);
        searchEntry = layout.findViewById(R.id.entry_search);
        localEntry = layout.findViewById(R.id.entry_local);
        settingsEntry = layout.findViewById(R.id.entry_settings);

        // initViews uses all five views found above, so it must run after the lookups.
        initViews();
        return layout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        /* 限制 Glide 的内存使用量 */
        Glide.get(getContext()).setMemoryCategory(MemoryCategory.LOW);
    }

    private void initViews() {
        // The child fragment manager ties the pages' fragments to this fragment's lifecycle rather
        // than the activity's.
        indicator.setupPager(viewPager, getChildFragmentManager());
        searchEntry.setOnClickListener(this);
        localEntry.setOnClickListener(this);
        settingsEntry.setOnClickListener(this);
        // Opens on the second page (index 1) rather than the first.
        viewPager.setCurrentItem(1);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        Context context = v.getContext();
        // A click that arrives while the hosting activity is finishing or destroyed starts
        // nothing.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                context = null;
            }
        }
        if (context == null) return;

        int id = v.getId();
        switch (id) {
            case R.id.entry_local:
                intent = new Intent(context, LocalActivity.class);
                break;
            case R.id.entry_settings:
                intent = new Intent(context, SettingActivity.class);
                break;
            case R.id.entry_search:
                intent = new Intent(context, SearchActivity.class);
                // SearchActivity receives the "from" extra with the value "commen".
                intent.putExtra("from", "commen");
                break;
            default:
                // Any other id is logged and returns before startActivity, so intent is always
                // assigned when startActivity is reached.
                Log.e(TAG, "onClick: not support click event" + v.toString());
                return;
        }
        context.startActivity(intent);
    }
}
