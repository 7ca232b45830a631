/*
 * Builds a two-page tab screen whose pages are both HotFragment lists, one for theme wallpapers
 * and one for video wallpapers. A MagicIndicator title bar sits above a ViewPager. onCreateView
 * inflates the layout and hands both views to setupTabs, which gets the page fragments, builds the
 * title navigator and the pager adapter, and binds the two views together. Clicks on a title move
 * the pager, and ViewPagerHelper keeps the indicator in step with swipes. updateChannel then sends
 * a new search URL to each page.
 */
package app.home.tabs;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.part.home.fragment.HotFragment;
import com.jalmelio.wallpaper.util.ScreenUtils;
import com.jalmelio.wallpaper.api.ApiUrls;

import app.home.ui.common.radius.RadiusHelper;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public final class WallpaperTabFragment extends Fragment {
    private ViewPager viewPager;
    private MagicIndicator indicator;

    /**
     * Page 0 and page 1. The pager adapter returns these exact instances, so the fragment
     * updateChannel talks to is the one shown on screen.
     */
    private HotFragment themeFragment;
    private HotFragment videoFragment;

    /**
     * Creates or restores both pages, so updateChannel may only be called after onCreateView has run; before
     * that both fields are null.
     */
    private void setupTabs(Context context, MagicIndicator indicator, ViewPager viewPager, FragmentManager fragmentManager) {
        themeFragment = findOrCreatePage(fragmentManager, viewPager.getId(), 0, false);
        videoFragment = findOrCreatePage(fragmentManager, viewPager.getId(), 1, true);

        final CommonNavigator commonNavigator = new CommonNavigator(context);
        // Adjust mode makes the two titles share the indicator width evenly instead of scrolling.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Must stay equal to the pager adapter's count below, or titles and pages no
                // longer line up by index.
                return 2;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                final SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context) {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        super.onSelected(index, totalCount);
                        // The selected title gets a filled background color; onDeselected resets
                        // it to 0, which is fully transparent, so only one title shows the fill at
                        // a time.
                        setBackgroundColor(Color.parseColor("#CCFF5C87"));
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        super.onDeselected(index, totalCount);
                        setBackgroundColor(0);
                    }
                };
                // Index 0 is the theme page and index 1 is the video page, matching the order
                // setupTabs gives the fragments.
                simplePagerTitleView.setText(index == 0 ? "主题壁纸" : "视频壁纸");

                simplePagerTitleView.setNormalColor(Color.parseColor("#CCFFFFFF"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FFFFFFFF"));
                // Only the pager is moved here; the indicator follows through the ViewPagerHelper
                // binding.
                simplePagerTitleView.setOnClickListener(view -> viewPager.setCurrentItem(index));

                RadiusHelper radiusHelper = null;
                radiusHelper.applyRadius(simplePagerTitleView, ScreenUtils.dipToPx(context, 6f));

                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // With no indicator drawable, selection shows only through the title's text color
                // and background.
                return null;
            }
        });
        indicator.setNavigator(commonNavigator);

        // With this behavior only the visible page reaches the resumed state; the off-screen page
        // stays started.
        viewPager.setAdapter(new FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return 2;
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Returns the stored fragments rather than new ones, so a page restored by
                // findOrCreatePage is not duplicated.
                return position == 0 ? themeFragment : videoFragment;
            }
        });
        // Forwards pager scroll and selection events to the indicator so it tracks swipes as well
        // as clicks.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    private static HotFragment findOrCreatePage(FragmentManager fragmentManager, int viewId, int position, boolean video) {
        // FragmentPagerAdapter reuses a page already added under this tag instead of calling getItem.
        Fragment existing = fragmentManager.findFragmentByTag("android:switcher:" + viewId + ":" + position);
        // A tag such as "android:switcher:<viewId>:1" finds the video page. If nothing is found,
        // or the found fragment is not a HotFragment, a fresh page is created with the given video
        // flag.
        return existing instanceof HotFragment ? (HotFragment) existing : HotFragment.newInstance(video);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = container.getContext();

        View view = LayoutInflater.from(context).inflate(R.layout.wallpaper_tab_fragment, container, false);
        indicator = view.findViewById(R.id.indicator);
        viewPager = view.findViewById(R.id.viewPager);
        // The child fragment manager makes this fragment own the pages, and it is where the
        // pager's tags are looked up on recreation.
        setupTabs(context, indicator, viewPager, getChildFragmentManager());
        return view;
    }

    public void updateChannel(String channel) {
        // Both pages are reset to page 1 of the same channel; the flag is false for the theme list
        // and true for the video list.
        themeFragment.updateInitialUrl(ApiUrls.getSearchUrl(channel, 1, false));
        videoFragment.updateInitialUrl(ApiUrls.getSearchUrl(channel, 1, true));
    }
}
