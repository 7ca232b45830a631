/*
 * Caps how many times a popup is shown by comparing the item's frequency with the cached count
 * that MagicDialogManager.recordShown increments.
 */
package com.cmcm.cmgame.magicdialog.intercept;

import com.cmcm.cmgame.common.log.GameLog;
import com.cmcm.cmgame.magicdialog.action.DialogKeys;
import com.cmcm.cmgame.magicdialog.bean.PopItemBean;
import com.cmcm.cmgame.magicdialog.intercept.context.PopItemHolder;
import com.cmcm.cmgame.utils.CacheUtils;

public class ShowCountInterceptor implements DialogInterceptor {
    @Override
    public boolean intercept(PopItemHolder popItemHolder) {
        PopItemBean popItemBean = popItemHolder.getPopItem();
        String popupId = popItemBean.getPopups_id();
        int frequency = popItemBean.getFrequency();
        int showCount = CacheUtils.get(DialogKeys.showCountKey(popupId), 0);
        // Example: frequency 3 allows shows while the count is 0, 1 and 2 and blocks from 3 on;
        // with nothing stored, a frequency of 0 blocks at once.
        if (showCount >= frequency) {
            GameLog.i("IMagicDialogIntercept", "dialog showCount: " + showCount);
            return true;
        }
        return false;
    }
}
