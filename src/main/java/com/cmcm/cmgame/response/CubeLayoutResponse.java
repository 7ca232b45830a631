/*
 * Response carrying a page's block layout list, the game list under data, and an order_version
 * number. Any field whose key is missing from the JSON stays null, or 0 for the version.
 */
package com.cmcm.cmgame.response;

import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.bean.GameInfoWrapper;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CubeLayoutResponse extends BaseResponse {

    @SerializedName("order_version")
    private int orderVersion;

    @SerializedName("layout")
    private List<CubeLayoutInfo> layout;

    @SerializedName("data")
    private List<GameInfoWrapper> data;

    public List<GameInfoWrapper> getData() {
        return data;
    }

    public List<CubeLayoutInfo> getLayout() {
        return layout;
    }

    public int getOrderVersion() {
        return orderVersion;
    }
}
