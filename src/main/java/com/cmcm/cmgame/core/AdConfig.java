/*
 * Each ad slot id is read fresh from the current app info on every call. Nothing is cached here,
 * so the values follow the latest AppConfigUtils.init.
 */
package com.cmcm.cmgame.core;

import com.cmcm.cmgame.utils.AppConfigUtils;

/**
 * The ad slots the host configured.
 */
public class AdConfig {
    public static String getFeedAdId() {
        return AppConfigUtils.getAppInfo().getAdSlots().getFeedId();
    }

    public static String getExpressFeedAdId() {
        return AppConfigUtils.getAppInfo().getAdSlots().getExpressFeedId();
    }

    public static String getBannerAdId() {
        return AppConfigUtils.getAppInfo().getAdSlots().getBannerId();
    }
}
