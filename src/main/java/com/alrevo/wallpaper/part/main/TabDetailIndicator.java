/*
 * Base class for the app's tab headers. Each constructor asks the subclass for its titles once and
 * installs a CommonNavigator. That navigator's adapter draws one scaling text view per title and a
 * rounded line under the selected tab. Clicking a title calls onTabSelected with that title's
 * index, and the subclass decides what selection does, such as moving a pager. The titles field
 * caches the result, so the number and text of the tabs are fixed at construction.
 */
package com.alrevo.wallpaper.part.main;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.jalmelio.wallpaper.common.swipe.ScaleTransitionPagerTitleView;
import com.jalmelio.wallpaper.util.ScreenUtils;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public abstract class TabDetailIndicator extends MagicIndicator {

    private String[] titles;

    public TabDetailIndicator(Context context) {
        super(context);
        setupNavigator(context);
    }

    public TabDetailIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupNavigator(context);
    }

    /**
     * This runs from the superclass constructors, before any subclass field is initialised. An
     * override of getTitles must therefore build its array without reading instance fields, as
     * both subclasses do with literals. A null result would make getCount throw.
     */
    private void setupNavigator(Context context) {
        titles = getTitles();
        setNavigator(new TabNavigator(context));
    }

    protected abstract String[] getTitles();

    protected abstract void onTabSelected(int index);

    private final class TabNavigator extends CommonNavigator {

        TabNavigator(Context context) {
            super(context);
            setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    return titles.length;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                    // The eight hex digits are read as alpha, red, green, blue, so the line is
                    // fully opaque.
                    indicator.setColors(Color.parseColor("#FFFFEE42"));
                    indicator.setRoundRadius(indicator.getLineHeight() * 0.5f);
                    indicator.setLineHeight(ScreenUtils.dpToPx(context, 3.0f));
                    indicator.setLineWidth(ScreenUtils.dpToPx(context, 14.0f));
                    indicator.setYOffset(ScreenUtils.dpToPx(getContext(), 5.0f));
                    indicator.setPadding(0, 0, 0, ScreenUtils.dpToPx(context, 1.0f));
                    return indicator;
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                    simplePagerTitleView.setNormalColor(getResources().getColor(2131099910));
                    simplePagerTitleView.setSelectedColor(Color.WHITE);
                    simplePagerTitleView.setText(titles[index]);
                    simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
                    simplePagerTitleView.setMinScale(0.8f);
                    simplePagerTitleView.setOnClickListener(__ -> onTabSelected(index));
                    return simplePagerTitleView;
                }
            });
        }
    }
}
