/*
 * Holds a fixed, ordered list of interceptors and asks them in turn whether a popup must stay
 * hidden; the first one that says yes ends the check.
 */
package com.cmcm.cmgame.magicdialog.action;

import com.cmcm.cmgame.magicdialog.intercept.ClickedInterceptor;
import com.cmcm.cmgame.magicdialog.intercept.DialogInterceptor;
import com.cmcm.cmgame.magicdialog.intercept.NewUserInterceptor;
import com.cmcm.cmgame.magicdialog.intercept.PicUrlInterceptor;
import com.cmcm.cmgame.magicdialog.intercept.ShowCountInterceptor;
import com.cmcm.cmgame.magicdialog.intercept.ShowIntervalInterceptor;
import com.cmcm.cmgame.magicdialog.intercept.TimeRangeInterceptor;
import com.cmcm.cmgame.magicdialog.intercept.context.PopItemHolder;

import java.util.ArrayDeque;

public class DialogInterceptChain {
    /**
     * ArrayDeque iterates in insertion order, so the static block sets the check order; 12 is only
     * the starting capacity.
     */
    private static ArrayDeque<DialogInterceptor> interceptors = new ArrayDeque<>(12);

    static {
        // Runs first because it is the only interceptor that checks for a null holder or item; the
        // ones after it call getPopItem() without checking.
        interceptors.add(new PicUrlInterceptor());
        interceptors.add(new NewUserInterceptor());
        interceptors.add(new ClickedInterceptor());
        interceptors.add(new ShowCountInterceptor());
        interceptors.add(new ShowIntervalInterceptor());
        interceptors.add(new TimeRangeInterceptor());
    }

    /**
     * True as soon as one interceptor blocks, false only when all six pass. For example, an item
     * already shown up to its frequency stops at ShowCountInterceptor, and TimeRangeInterceptor is
     * never asked.
     */
    public static boolean shouldBlock(PopItemHolder popItemHolder) {
        for (DialogInterceptor interceptor : interceptors) {
            if (interceptor.intercept(popItemHolder)) {
                return true;
            }
        }
        return false;
    }
}
