package com.cmcm.cmgame.gamedata.bean;


/**
 * UI settings of the game screens; the host sets none, so the defaults apply.
 */
public class GameUISettingInfo {
}
