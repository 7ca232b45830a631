package com.cmcm.cmgame.magicdialog.bean;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The pop-up config: the pop-ups and which of them each scene may show.
 */
public class PopConfig {
    @SerializedName("list")
    private List<PopItemBean> list;
    @SerializedName("scenes")
    private List<PopSceneBean> scenes;

    public List<PopItemBean> getList() {
        return list;
    }

    public List<PopSceneBean> getScenes() {
        return scenes;
    }
}
