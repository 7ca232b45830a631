/*
 * Keeps one GameUISettingInfo, created when the class loads, and returns that same object to every
 * caller.
 */
package com.cmcm.cmgame.stats.settings;

import com.cmcm.cmgame.gamedata.bean.GameUISettingInfo;

public class GameUiSettingsHolder {

    private static GameUISettingInfo settings = new GameUISettingInfo();

    public static GameUISettingInfo getSettings() {
        return settings;
    }

}
