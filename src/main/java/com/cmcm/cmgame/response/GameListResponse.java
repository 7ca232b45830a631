/*
 * Response holding the game list from data and its order_version. If a key is absent, data stays
 * null and orderVersion stays 0.
 */
package com.cmcm.cmgame.response;

import com.cmcm.cmgame.gamedata.bean.GameInfoWrapper;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GameListResponse extends BaseResponse {
    @SerializedName("data")
    private List<GameInfoWrapper> data;
    @SerializedName("order_version")
    private int orderVersion;

    public List<GameInfoWrapper> getData() {
        return data;
    }

    public int getOrderVersion() {
        return orderVersion;
    }
}
