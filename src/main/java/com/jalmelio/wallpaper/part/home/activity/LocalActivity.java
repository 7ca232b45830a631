/*
 * Hosts a two-page pager of the user's local wallpapers and local videos, with a tab strip above
 * it. The inner adapter builds both fragments up front and stores them in the activity's fields.
 * instantiateItem then overwrites those fields with whatever instance the pager actually attaches,
 * so they stay valid after recreation. onActivityResult uses the same fields to pass a result to
 * the matching page, and the strip and pager are bound so that selecting either one moves the
 * other.
 */
package com.jalmelio.wallpaper.part.home.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.home.ui.common.radius.RadiusHelper;

import com.jalmelio.wallpaper.part.home.fragment.LocalVideoFragment;
import com.jalmelio.wallpaper.part.home.fragment.LocalWallpaperFragment;
import com.jalmelio.wallpaper.util.ScreenUtils;
import com.prisanex.generalrefreshview.load.BaseLoadFragment;

import java.util.Properties;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class LocalActivity extends com.jalmelio.wallpaper.common.base.BaseActivity{

    private ViewPager viewPager;
    private LocalPagerAdapter pagerAdapter;
    /**
     * Written by the adapter's constructor and again by instantiateItem, so it may point to a
     * fragment the pager has not attached yet.
     */
    LocalVideoFragment videoFragment;
    LocalWallpaperFragment wallpaperFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result (-1) for request 5000 is routed to a page; every other result goes to
        // the default handling. The "isvideo" extra defaults to true, so a result without it goes
        // to the video page.
        if (resultCode == -1 && requestCode == 5000) {
            boolean isvideo = data.getBooleanExtra("isvideo", true);
            if (isvideo ){
                if (videoFragment != null){
                    videoFragment.onActivityResult(requestCode,resultCode,data);
                }
            }else{
                if (wallpaperFragment != null){
                    wallpaperFragment.onActivityResult(requestCode,resultCode,data);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492897);

        View view = findViewById(2131296367);
        view.setOnClickListener(v -> onBackPressed());


        // The adapter must be created before setAdapter, and its constructor fills videoFragment
        // and wallpaperFragment as a side effect.
        pagerAdapter = new LocalPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(2131297338);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                Properties properties = new Properties();
                properties.setProperty("position", String.valueOf(i));

            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // 分类指示器
        MagicIndicator indicator = findViewById(2131296743);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the two titles evenly across the strip's width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Must match the adapter's page count. The switch below maps 0 to the wallpaper
                // title and 1 to the video title, the same order getItem uses.
                return 2;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returning null draws no underline indicator, so selection shows only through the
                // title background set in onSelected.
                return null;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                SimplePagerTitleView pagerTitleView = new SimplePagerTitleView(context) {
                    @Override
                    public void onDeselected(int index, int totalCount) {
                        super.onDeselected(index, totalCount);
                        // Setting 0, fully transparent, removes the highlight from onSelected when
                        // another tab is chosen.
                        setBackgroundColor(0);
                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        super.onSelected(index, totalCount);
                        setBackgroundColor(Color.parseColor("#CCFF5C87"));
                    }
                };
                String title = "";
                switch (index) {
                    case 0:
                        title = "我的壁纸";
                        break;
                    case 1:
                        title = "我的视频";
                        break;
                }
                pagerTitleView.setText(title);
                pagerTitleView.setNormalColor(Color.parseColor("#CCFFFFFF"));
                pagerTitleView.setSelectedColor(Color.parseColor("#FFFFFFFF"));
                pagerTitleView.setOnClickListener(v -> {
                    // Tapping a title changes the page, and the bind below carries pager changes
                    // back to the strip, so the two stay in step whichever side moves.
                    viewPager.setCurrentItem(index);
                });

                // Rounds the title's corners by 6dp, converted to pixels for this screen's
                // density.
                RadiusHelper.setRadius(pagerTitleView, ScreenUtils.dp2px(context, 6.0F));
                return pagerTitleView;
            }
        });
        indicator.setNavigator(commonNavigator);
        // Hooks the indicator to the pager's scroll and selection callbacks so it follows swipes.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    @Override
    protected void onDestroy() {
        // Any exception from the base class's teardown is printed and dropped, so destruction
        // cannot crash the activity.
        try {
            super.onDestroy();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Serves the two prebuilt fragments by position and keeps the outer fields pointing at the
     * instances the pager really uses.
     */
    public class LocalPagerAdapter extends FragmentPagerAdapter{
        private String[] titles = new String[]{"我的壁纸","我的视频"};

        public LocalPagerAdapter(@NonNull FragmentManager fm) {
            // With this behavior only the visible page is resumed and the other stays started, so
            // work tied to onResume runs only for the page on screen.
            super(fm,BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            // Each fragment is created once per adapter. instantiateItem replaces them with the
            // instances the pager actually shows, which onActivityResult forwards to.
            videoFragment = new LocalVideoFragment();
            wallpaperFragment = new LocalWallpaperFragment();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public BaseLoadFragment getItem(int i) {
            // Position 0 is the wallpaper page and any other position is the video page. getItem
            // is called only when the fragment manager has no fragment stored for that position.
            if (i==0){
                return wallpaperFragment;
            }else{
                return videoFragment;
            }
        }


        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // After recreation the superclass returns the fragment restored by the fragment
            // manager instead of calling getItem, so this type check re-points the outer fields at
            // the live instance.
            Object item = super.instantiateItem(container, position);
            if (item instanceof LocalWallpaperFragment) {
                wallpaperFragment = (LocalWallpaperFragment) item;
            } else if (item instanceof LocalVideoFragment) {
                videoFragment = (LocalVideoFragment) item;
            }
            return item;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes the array directly. Positions beyond 1 would throw, which getCount rules
            // out.
            return titles[position];
        }
    }
}
