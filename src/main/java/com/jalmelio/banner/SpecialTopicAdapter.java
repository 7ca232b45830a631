/*
 * Supplies one page fragment per special-topic bean to a ViewPager, reading beans, page count and
 * titles from the held SpecialTopicData; after the data is replaced, notifying the adapter
 * rebuilds every page.
 */
package com.jalmelio.banner;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

public class SpecialTopicAdapter extends FragmentStatePagerAdapter {

    private SpecialTopicData specialTopicData = new SpecialTopicData();

    public SpecialTopicData getSpecialTopicData() {
        return specialTopicData;
    }

    public void setSpecialTopicData(SpecialTopicData specialTopicData) {
        this.specialTopicData = specialTopicData;
    }

    public SpecialTopicAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return SpecialTopicFragment.newInstance(specialTopicData.getSpecialTopicBeans().get(position));
    }

    @Override
    public int getCount() {
        return specialTopicData.getSpecialTopicBeans().size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return specialTopicData.getSpecialTopicBeans().get(position).getTitle();
    }

    /**
     * Returning POSITION_NONE makes every page count as removed on notifyDataSetChanged, so
     * fragments are recreated from the new data rather than kept at their old positions.
     */
    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

}
