// Stand-in for MagicIndicator's IPagerIndicator (library not served here): a view drawn over the
// CommonNavigator's titles that follows the pager. titles are the title views in tab order; their
// left/right edges are in the indicator's own coordinates.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(List<View> titles, int position, float positionOffset);
}
