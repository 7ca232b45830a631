package com.cmcm.cmgame.gamedata.bean;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * One block (cube) of a server-driven layout: its view kind and the games it shows.
 */
public class CubeLayoutInfo {
    @SerializedName("id")
    private String id;
    @SerializedName("view")
    private String view;
    @SerializedName("title")
    private String title;
    @SerializedName("game_ids")
    private List<String> gameIds;

    public String getId() {
        return id;
    }

    public String getView() {
        return view;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getGameIds() {
        return gameIds;
    }
}
