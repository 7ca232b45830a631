/*
 * Keeps an ordered list of fragments for a ViewPager and serves them by position; setFragments
 * replaces the whole list and refreshes the pager, and only the current page is resumed.
 */
package com.jalmelio.wallpaper.part.home.widget.main_indicator;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

final class FragmentTabAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();

    FragmentTabAdapter(FragmentManager fm) {
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * A null list leaves the adapter empty; notifyDataSetChanged runs after the copy so the pager
     * rebuilds its pages from the new list.
     */
    void setFragments(List<Fragment> fragments) {
        this.fragments.clear();
        if (fragments != null) {
            this.fragments.addAll(fragments);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }
}
