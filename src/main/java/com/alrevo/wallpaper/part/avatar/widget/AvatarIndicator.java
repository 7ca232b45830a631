/*
 * Two-tab header for the avatar section. Its titles come from getTitles. setupPager fills the
 * given ViewPager with a list page for the URL from ApiUrls.getAvatarRecommendUrl and an
 * AvatarCategoryFragment, then binds this indicator to the pager so paging and the tab highlight
 * stay in step. A tab click reaches onTabSelected, which moves the pager through a weak reference,
 * so this class never keeps the pager alive; until setupPager has run, clicks do nothing.
 */
package com.alrevo.wallpaper.part.avatar.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalmelio.wallpaper.api.ApiUrls;
import com.alrevo.wallpaper.part.avatar.AvatarCategoryFragment;
import com.alrevo.wallpaper.part.avatar.AvatarListFragment;
import com.alrevo.wallpaper.part.main.TabDetailIndicator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

public final class AvatarIndicator extends TabDetailIndicator {

    public AvatarIndicator(Context context) {
        super(context);
    }

    public AvatarIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private WeakReference<ViewPager> pagerRef;

    /**
     * Page order must match getTitles because a tab index goes straight to setCurrentItem: index 0
     * is the list page and index 1 is the category page.
     */
    public void setupPager(ViewPager pager, FragmentManager fm) {
        pagerRef = new WeakReference<>(pager);

        final List<Fragment> fragments = new ArrayList<>();
        fragments.add(AvatarListFragment.newInstance(ApiUrls.getAvatarRecommendUrl()));
        fragments.add(new AvatarCategoryFragment());

        pager.setAdapter(new FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });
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
    protected String[] getTitles() {
        return new String[]{"精品", "分类"};
    }
}
