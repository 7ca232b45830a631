/*
 * Enforces a minimum gap, in seconds, between two shows of the same popup, using the last show
 * time that MagicDialogManager.recordShown stores in milliseconds.
 */
package com.cmcm.cmgame.magicdialog.intercept;

import com.cmcm.cmgame.common.log.GameLog;
import com.cmcm.cmgame.magicdialog.action.DialogKeys;
import com.cmcm.cmgame.magicdialog.bean.PopItemBean;
import com.cmcm.cmgame.magicdialog.intercept.context.PopItemHolder;
import com.cmcm.cmgame.utils.CacheUtils;

public class ShowIntervalInterceptor implements DialogInterceptor {

    @Override
    public boolean intercept(PopItemHolder popItemHolder) {
        PopItemBean popItemBean = popItemHolder.getPopItem();
        String popupId = popItemBean.getPopups_id();
        long lastShow = CacheUtils.get(DialogKeys.lastShownKey(popupId), 0L);
        long intervalApart = (System.currentTimeMillis() - lastShow) / 1000;
        long showInterval = popItemBean.getInterval();
        // Example: interval 3600 and a last show 600 seconds ago block the popup. With no record,
        // lastShow is 0 and the gap is the whole epoch time in seconds, so only an interval larger
        // than that would block.
        if (intervalApart > 0 && showInterval > intervalApart) {
            GameLog.i("IMagicDialogIntercept", "dialog show interval");
            return true;
        }
        return false;
    }
}
