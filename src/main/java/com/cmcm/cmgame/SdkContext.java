/*
 * A single shared instance that returns the app id from AppConfigUtils, read fresh on each call.
 */
package com.cmcm.cmgame;

import com.cmcm.cmgame.utils.AppConfigUtils;

public class SdkContext {
    private static final SdkContext instance = new SdkContext();

    public static SdkContext getInstance() {
        return instance;
    }

    public String getAppId() {
        return AppConfigUtils.getAppId();
    }
}
