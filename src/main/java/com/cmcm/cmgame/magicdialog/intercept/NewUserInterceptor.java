/*
 * Hides a popup during the first new_user_days days after install; a value of 0 or less turns the
 * check off.
 */
package com.cmcm.cmgame.magicdialog.intercept;

import com.cmcm.cmgame.common.log.GameLog;
import com.cmcm.cmgame.magicdialog.intercept.context.PopItemHolder;
import com.cmcm.cmgame.utils.UserUtils;

import java.util.concurrent.TimeUnit;

public class NewUserInterceptor implements DialogInterceptor {
    @Override
    public boolean intercept(PopItemHolder popItemHolder) {
        long installApart = System.currentTimeMillis() - UserUtils.getInstallTime();
        int newUserDays = popItemHolder.getPopItem().getNew_user_days();
        // Example: new_user_days 3 and an install 1 day ago give 3 days of milliseconds, which is
        // more than 1 day, so the popup is blocked until 3 days have passed.
        if (newUserDays > 0 && TimeUnit.DAYS.toMillis(newUserDays) > installApart) {
            GameLog.i("IMagicDialogIntercept", "new user protect");
            return true;
        }
        return false;
    }
}
