package com.cmcm.cmgame.utils;

import com.cmcm.cmgame.activity.H5GameActivity;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.report.ReportManager;

public class ClickUtils {
    private static final long FAST_CLICK_MS = 500;
    private static long lastClickTime;

    /**
     * True for a tap within 500 ms of the one before, which is then ignored.
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = lastClickTime != 0 && now - lastClickTime < FAST_CLICK_MS;
        lastClickTime = now;
        return fast;
    }

    /**
     * Opens the game's H5 page in the game screen.
     */
    public static void launchGame(GameInfo gameInfo, ReportManager.HotPageEvent event) {
        H5GameActivity.start(AppConfigUtils.getContext(), gameInfo, event);
    }
}
