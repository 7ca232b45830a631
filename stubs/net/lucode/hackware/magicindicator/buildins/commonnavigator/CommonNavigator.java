// Stand-in for MagicIndicator's CommonNavigator (library not served here): lays out the adapter's
// title views in a row (sharing the width in adjust mode, else scrolling horizontally), draws the
// adapter's indicator over them, marks the selected title and passes the pager's scrolling on to
// the titles and the indicator. Rebuilt when the adapter reports a change.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements no IPagerNavigator interface in this stub, unlike the library's CommonNavigator, so
 * MagicIndicator holds it by this class.
 */
public class CommonNavigator extends FrameLayout {
    private CommonNavigatorAdapter adapter;
    private boolean adjustMode;
    private int leftPadding;
    private int rightPadding;
    private boolean attached;
    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private IPagerIndicator indicator;
    private final List<View> titles = new ArrayList<>();
    private int selected;
    private int scrollPosition;
    private float scrollOffset;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (attached) {
                rebuild();
            }
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setLeftPadding(int leftPadding) {
        this.leftPadding = leftPadding;
    }

    public void setRightPadding(int rightPadding) {
        this.rightPadding = rightPadding;
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (this.adapter == adapter) {
            return;
        }
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        if (attached) {
            rebuild();
        }
    }

    /** Called by MagicIndicator when this navigator is shown. */
    public void onAttach() {
        attached = true;
        rebuild();
    }

    /** Called by MagicIndicator when another navigator replaces this one. */
    public void onDetach() {
        attached = false;
    }

    private void rebuild() {
        removeAllViews();
        titles.clear();
        indicator = null;
        scrollView = null;
        FrameLayout inner = new FrameLayout(getContext());
        if (adjustMode) {
            addView(inner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            scrollView = new HorizontalScrollView(getContext());
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.setFillViewport(true);
            scrollView.addView(inner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        titleContainer.setPadding(leftPadding, 0, rightPadding, 0);
        inner.addView(titleContainer, new LayoutParams(
                adjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View title = (View) adapter.getTitleView(getContext(), i);
            if (title.getParent() instanceof ViewGroup) {
                ((ViewGroup) title.getParent()).removeView(title);
            }
            LinearLayout.LayoutParams lp = adjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            titleContainer.addView(title, lp);
            titles.add(title);
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            inner.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (selected >= count) {
            selected = Math.max(0, count - 1);
        }
        onPageSelected(selected);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (position < 0 || position >= titles.size()) {
            return;
        }
        scrollPosition = position;
        scrollOffset = positionOffset;
        int count = titles.size();
        if (positionOffset > 0 && position + 1 < count) {
            IPagerTitleView current = (IPagerTitleView) titles.get(position);
            IPagerTitleView next = (IPagerTitleView) titles.get(position + 1);
            if (position >= selected) {
                current.onLeave(position, count, positionOffset, true);
                next.onEnter(position + 1, count, positionOffset, true);
            } else {
                next.onLeave(position + 1, count, 1 - positionOffset, false);
                current.onEnter(position, count, 1 - positionOffset, false);
            }
        }
        if (indicator != null) {
            indicator.onPageScrolled(titles, position, positionOffset);
        }
        scrollToTitle();
    }

    public void onPageSelected(int position) {
        int count = titles.size();
        if (position < 0 || position >= count) {
            return;
        }
        selected = position;
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = (IPagerTitleView) titles.get(i);
            if (i == position) {
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
        onPageScrolled(position, 0f, 0);
    }

    /**
     * Ignores the scroll state in this stub, whereas the library passes it on to its navigator
     * helper and to the indicator.
     */
    public void onPageScrollStateChanged(int state) {
    }

    /** Keeps the title under the pager's position in the middle of a scrolling strip. */
    private void scrollToTitle() {
        if (scrollView == null || titles.isEmpty()) {
            return;
        }
        if (scrollView.getWidth() == 0) {
            scrollView.post(this::scrollToTitle);
            return;
        }
        View current = titles.get(scrollPosition);
        float center = (current.getLeft() + current.getRight()) / 2f;
        if (scrollPosition + 1 < titles.size()) {
            View next = titles.get(scrollPosition + 1);
            center += ((next.getLeft() + next.getRight()) / 2f - center) * scrollOffset;
        }
        scrollView.scrollTo((int) (center - scrollView.getWidth() / 2f), 0);
    }
}
