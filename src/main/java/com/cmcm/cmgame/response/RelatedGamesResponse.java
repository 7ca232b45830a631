/*
 * Response whose related_games array becomes the list of related games. getRelatedGames returns
 * null when that key is missing.
 */
package com.cmcm.cmgame.response;

import com.cmcm.cmgame.gamedata.bean.CmRelatedGameBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @Comment : 相关游戏列表
 */
public class RelatedGamesResponse extends BaseResponse {

    @SerializedName("related_games")
    private List<CmRelatedGameBean> relatedGames;

    public List<CmRelatedGameBean> getRelatedGames() {
        return relatedGames;
    }

}
