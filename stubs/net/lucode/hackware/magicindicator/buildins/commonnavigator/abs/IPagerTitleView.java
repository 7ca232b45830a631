// Stand-in for MagicIndicator's IPagerTitleView (library not served here): a tab title that the
// CommonNavigator tells when it becomes selected or deselected and how far the pager has moved
// into (enter) or out of (leave) its page, as a fraction from 0 to 1.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
