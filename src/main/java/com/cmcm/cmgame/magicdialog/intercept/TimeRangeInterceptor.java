/*
 * Lets a popup through only inside its start_time to end_time window, both compared as epoch
 * seconds and both inclusive. If either bound is 0 or less, or the time is outside the window, the
 * popup is blocked. For example, start 100 and end 200 pass at 150 and block at 201.
 */
package com.cmcm.cmgame.magicdialog.intercept;

import com.cmcm.cmgame.common.log.GameLog;
import com.cmcm.cmgame.magicdialog.intercept.context.PopItemHolder;

public class TimeRangeInterceptor implements DialogInterceptor {
    @Override
    public boolean intercept(PopItemHolder popItemHolder) {
        long startTime = popItemHolder.getPopItem().getStart_time();
        long endTime = popItemHolder.getPopItem().getEnd_time();
        if (startTime > 0 && endTime > 0) {
            long now = System.currentTimeMillis() / 1000;
            if (startTime <= now && endTime >= now) {
                return false;
            } else {
                GameLog.i("IMagicDialogIntercept", "dialog show overdue");
            }
        }
        return true;
    }
}
