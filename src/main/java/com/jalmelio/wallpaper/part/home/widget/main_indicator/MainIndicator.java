/*
 * A tab strip bound to a ViewPager: bind installs a fragment adapter on the pager, builds the
 * navigator and fills both adapters from TabItemFactory. Tabs without a target fragment have no
 * page, so tab index and page index can differ; each tab with a target records its page number in
 * pagerIndex, and pager events are mapped back to tab positions before the indicator sees them.
 * Clicks on tab views return here through TabTitleAdapter, switch the pager and run the tab's
 * action. bind must run before any click or page callback, since both rely on tabItems and the
 * pager reference.
 */
package com.jalmelio.wallpaper.part.home.widget.main_indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.common.bus.event.TabPromotions;
import com.jalmelio.wallpaper.util.ScreenUtils;
import com.jalmelio.wallpaper.util.TabItemFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public final class MainIndicator extends MagicIndicator implements View.OnClickListener {

    private FragmentTabAdapter pagerAdapter;
    /**
     * Held weakly so the indicator does not keep the pager alive; it is set in bind and checked
     * through hasPager before use.
     */
    private WeakReference<ViewPager> pagerRef;
    private TabTitleAdapter titleAdapter;
    /**
     * Position in this list is the tab index the indicator works with, while pagerIndex on each
     * entry is the pager page.
     */
    private List<com.jalmelio.wallpaper.common.entity.TabItem> tabItems;

    public MainIndicator(Context context) {
        super(context);
    }

    public MainIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 初始化 tab indicator
    private void initNavigator() {
        // 加载 tab 标题
        titleAdapter = new TabTitleAdapter(this);

        Context context = getContext();
        CommonNavigator navigator = new CommonNavigator(context);
        // 间隔
        int interval = ScreenUtils.dpToPx(context, 9.0f);
        navigator.setLeftPadding(interval);
        navigator.setRightPadding(interval);

        int padding = ScreenUtils.dpToPx(context, 20.0f);
        int paddingBottom = ScreenUtils.dpToPx(context, 15.0f);
        navigator.setPadding(padding, padding, padding, paddingBottom);

        // Adjust mode spreads the titles over the available width instead of letting them scroll.
        navigator.setAdjustMode(true);

        navigator.setAdapter(titleAdapter);
        setNavigator(navigator);
    }

    // 与 ViewPager 有绑定关系
    private boolean hasPager() {
        return pagerRef != null && pagerRef.get() != null;
    }

    private void setAdaptersData(TabPromotions promotions) {
        // 创建所有 tab item
        tabItems = TabItemFactory.buildTabItems(getContext(), promotions);

        // 加载 tab item 对应的 fragment
        List<Fragment> fs = new ArrayList<>();
        // Counts only tabs that have a fragment, e.g. tabs A (fragment), B (no fragment), C
        // (fragment) give A pagerIndex 0 and C pagerIndex 1, while B keeps its default.
        int pagerIndex = 0;
        for (int i = 0; i < tabItems.size(); ++i) {
            if (tabItems.get(i).target != null) {
                fs.add(tabItems.get(i).target);
                // 记录 fragment 的页码
                tabItems.get(i).pagerIndex = pagerIndex++;
            }
        }
        if (hasPager()) {
            // Keeps every page except the current one alive off screen so switching tabs does not
            // recreate fragments; with 3 fragments the limit is 2.
            pagerRef.get().setOffscreenPageLimit(fs.size() - 1);
        }
        pagerAdapter.setFragments(fs);

        titleAdapter.setItems(tabItems);
    }

    public void bind(ViewPager pager, FragmentManager fragmentManager) {
        pagerAdapter = new FragmentTabAdapter(fragmentManager);

        pagerRef = new WeakReference<>(pager);
        pager.setAdapter(pagerAdapter);

        initNavigator();

        // Builds the first set of tabs with no promotions.
        setAdaptersData(null);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                MainIndicator.this.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Maps the pager position back to a tab index: with the A, B, C example, page 1 is
                // reported as tab 2. The loop stops at the first match, and a page with no
                // matching tab is not forwarded.
                for (int i = 0; i < tabItems.size(); ++i) {
                    if (position == tabItems.get(i).pagerIndex) {
                        MainIndicator.this.onPageScrolled(i, positionOffset, positionOffsetPixels);
                        break;
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < tabItems.size(); ++i) {
                    if (position == tabItems.get(i).pagerIndex) {
                        MainIndicator.this.onPageSelected(i);
                        break;
                    }
                }
            }
        });
    }

    // tab item 点击事件
    @Override
    public void onClick(View v) {
        // Without a live pager nothing happens, including the tab's clicked action.
        if (!hasPager()) {
            return;
        }
        com.jalmelio.wallpaper.common.entity.TabItem item =
                (com.jalmelio.wallpaper.common.entity.TabItem) v.getTag(R.id.tab_item);
        // A tab without a fragment does not switch pages and only runs its action.
        if (item.target != null) {
            pagerRef.get().setCurrentItem(item.pagerIndex);
        }
        if (item.clickedAction != null) {
            item.clickedAction.run();
        }
    }

}
