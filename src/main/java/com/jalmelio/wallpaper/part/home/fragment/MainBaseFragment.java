/*
 * Hosts a home page that pairs a ViewPager with a MagicIndicator tab strip and a pill-shaped
 * search entry. onCreateView inflates the layout, finds the pager, registers this fragment as its
 * page listener and wires the search entry to open SearchActivity. onActivityCreated then builds
 * the tab strip, so the pager must exist before initTabLayout runs. The titles live in
 * mTitleDataList, which subclasses replace through setTabTitles, and the navigator adapter reads
 * that array for both the tab count and each title's text. The three page-change callbacks do
 * nothing here.
 */
package com.jalmelio.wallpaper.part.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Outline;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.common.swipe.ScaleTransitionPagerTitleView;
import com.jalmelio.wallpaper.part.search.activity.SearchActivity;
import com.jalmelio.wallpaper.util.ScreenUtils;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class MainBaseFragment extends Fragment implements ViewPager.OnPageChangeListener {
    /**
     * Starts empty, so the adapter reports zero tabs until setTabTitles supplies titles. Its
     * length is the tab count, and each index matches a pager page index.
     */
    private String[] mTitleDataList = new String[]{};
    protected ViewPager mViewPager;
    MagicIndicator mMagicIndicator;
    protected ViewGroup mRoot;
    CommonNavigator mCommonNavigator;

    /**
     * Requires mRoot and mViewPager, which onCreateView sets. Adjust mode spreads the titles
     * across the strip's width instead of letting them scroll.
     */
    private void initTabLayout() {
        mMagicIndicator = mRoot.findViewById(R.id.indicator);
        mCommonNavigator = new CommonNavigator(getActivity());
        mCommonNavigator.setAdjustMode(true);
        mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Read on every adapter query, so a replaced array takes effect once
                // notifyDataSetChanged runs.
                return mTitleDataList.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed width set below rather than at the
                // title's width.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setColors(Color.parseColor("#FFFFEE42"));

                linePagerIndicator.setRoundRadius(linePagerIndicator.getLineHeight() * 0.5f);
                // The line is 3dp high and 14dp wide and shifted by a 5dp Y offset. ScreenUtils
                // converts each dp value to pixels for the device density.
                linePagerIndicator.setLineHeight(ScreenUtils.dipToPx(context, 3));
                linePagerIndicator.setLineWidth(ScreenUtils.dipToPx(context, 14));
                linePagerIndicator.setYOffset(ScreenUtils.dipToPx(getContext(), 5));
                linePagerIndicator.setPadding(0, 0, 0, ScreenUtils.dipToPx(context, 1));
                return linePagerIndicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each title moves between the main_header_title color and white as it is
                // deselected or selected, and it shrinks down to 80% of its size when not
                // selected.
                ScaleTransitionPagerTitleView scaleTransitionPagerTitleView = new ScaleTransitionPagerTitleView(context);
                scaleTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.main_header_title));
                scaleTransitionPagerTitleView.setSelectedColor(Color.WHITE);
                scaleTransitionPagerTitleView.setText(mTitleDataList[index]);
                scaleTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
                scaleTransitionPagerTitleView.setMinScale(0.8F);
                // Tapping a title moves the pager to the same index. index is final so that the
                // lambda can capture it.
                scaleTransitionPagerTitleView.setOnClickListener(v -> mViewPager.setCurrentItem(index));
                return scaleTransitionPagerTitleView;
            }
        });

        mMagicIndicator.setNavigator(mCommonNavigator);
        // Binding forwards the pager's scroll and selection events to the indicator, so the line
        // and the title scaling follow swipes.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

    /**
     * Runs after onCreateView, so mRoot and mViewPager are already set when the tab strip is
     * built.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTabLayout();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast requires fragment_main's root to be a LinearLayout; any other root type throws
        // ClassCastException here.
        mRoot = (LinearLayout) inflater.inflate(R.layout.fragment_main, container, false);
        mViewPager = mRoot.findViewById(R.id.viewpager);
        mViewPager.addOnPageChangeListener(this);
        View searchView = mRoot.findViewById(R.id.search_entry);
        // Clipping to the outline below rounds the search entry into a pill. The corner radius is
        // half the measured height, so a 40px-tall view gets 20px corners.
        searchView.setClipToOutline(true);
        searchView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getMeasuredWidth(),
                        view.getMeasuredHeight(), view.getMeasuredHeight() * 0.5f);
            }
        });
        searchView.setOnClickListener(v -> {
            // SearchActivity is launched only while the clicked view still has a context, with a
            // "from" extra attached.
            if (v.getContext() != null) {
                Intent intent = new Intent(this.getContext(), SearchActivity.class);
                intent.putExtra("from", "commen");
                getContext().startActivity(intent);
            }
        });
        return mRoot;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Replaces the title array and redraws the strip if it is already built. Before
     * onActivityCreated the navigator is null, so nothing is notified, and initTabLayout picks up
     * the new titles when it creates the adapter.
     */
    protected void setTabTitles(String[] tabTitles) {
        mTitleDataList = tabTitles;
        if (mCommonNavigator != null && mCommonNavigator.getAdapter() != null) {
            mCommonNavigator.getAdapter().notifyDataSetChanged();
        }
    }
}
