/*
 * Three-tab header. setupPager fills a ViewPager with a HotFragment, a TopicsFragment and a
 * TagsFragment, each created with true, and binds this indicator to the pager so paging and the
 * tab highlight stay in step. Tab clicks arrive in onTabSelected and move the pager through a weak
 * reference saved near the end of setupPager. Before that call, or once the pager has been
 * collected, a click does nothing.
 */
package com.alrevo.wallpaper.part.main;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalmelio.wallpaper.classify.ui.TagsFragment;
import com.jalmelio.wallpaper.part.home.fragment.HotFragment;
import com.jalmelio.wallpaper.part.home.fragment.TopicsFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

public final class VideoWallpaperIndicator extends TabDetailIndicator {

    public VideoWallpaperIndicator(Context context) {
        super(context);
    }

    public VideoWallpaperIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private WeakReference<ViewPager> pagerRef;

    public void setupPager(ViewPager pager, FragmentManager fm) {
        final List<Fragment> fragments = new ArrayList<>();
        fragments.add(HotFragment.newInstance(true));
        fragments.add(TopicsFragment.makeInstance(true));
        fragments.add(TagsFragment.makeInstance(true));
        // Only the current page reaches resumed; the others stay at most started. The adapter
        // returns the same prebuilt instances, and position i pairs with title i, so adding a page
        // needs a matching title.
        pager.setAdapter(new FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public
            @NonNull
            Fragment getItem(int position) {
                return fragments.get(position);
            }
        });
        pagerRef = new WeakReference<>(pager);
        ViewPagerHelper.bind(this, pager);
    }

    @Override
    protected void onTabSelected(int index) {
        if (pagerRef == null || pagerRef.get() == null) {
            return;
        }
        pagerRef.get().setCurrentItem(index);
    }

    @Override
    public String[] getTitles() {
        return new String[]{"今日", "精选", "分类"};
    }
}
