package com.cmcm.cmgame.gamedata.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One game entry of a layout or game-list answer.
 */
public class GameInfoWrapper {
    @SerializedName("info")
    private GameInfo info;

    public GameInfo getInfo() {
        return info;
    }
}
