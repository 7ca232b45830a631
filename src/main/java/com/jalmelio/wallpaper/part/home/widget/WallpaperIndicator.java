/*
 * Tab indicator for three pages titled by getTitles. bindViewPager creates the three fragments,
 * installs an adapter over them and keeps a weak reference to the pager. It then links the
 * indicator to the pager through ViewPagerHelper, after which tab taps move the pager via
 * onTabSelected. Titles and fragments match by position, so the two lists must change together.
 */
package com.jalmelio.wallpaper.part.home.widget;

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
import com.alrevo.wallpaper.part.main.TabDetailIndicator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

public final class WallpaperIndicator extends TabDetailIndicator {

    private WeakReference<ViewPager> pagerRef;

    public WallpaperIndicator(Context context) {
        super(context);
    }

    public WallpaperIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindViewPager(ViewPager vp, FragmentManager fm) {
        // New fragments are created on each bind and held by the adapter; FragmentPagerAdapter may
        // still reuse fragments the FragmentManager already holds for this pager instead of
        // calling getItem.
        final List<Fragment> fgs = new ArrayList<>();
        fgs.add(HotFragment.newInstance(false));
        fgs.add(TopicsFragment.makeInstance(false));
        fgs.add(TagsFragment.makeInstance(false));
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible page and keeps the other
        // pages below the resumed state.
        vp.setAdapter(new FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return fgs.size();
            }
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fgs.get(position);
            }
        });
        // A weak reference, so the indicator does not keep the pager alive on its own.
        pagerRef = new WeakReference<>(vp);
        ViewPagerHelper.bind(this, vp);
    }

    @Override
    protected String[] getTitles() {
        // Title i labels page i in the fragment list built in bindViewPager.
        return new String[]{"今日", "精选", "分类"};
    }

    @Override
    protected void onTabSelected(int i) {
        // Taps that arrive before bindViewPager, or after the pager has been collected, are
        // ignored.
        if (pagerRef == null || pagerRef.get() == null) {
            return;
        }
        pagerRef.get().setCurrentItem(i);
    }
}
