package com.cmcm.cmgame;

import com.cmcm.cmgame.cache.GameInfoCache;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.utils.ClickUtils;

import java.util.List;

/**
 * The games the SDK knows (those the server's layouts brought) and starting one by id.
 */
public class GameManager {

    public static List<GameInfo> getGameInfoList() {
        return GameInfoCache.getGameInfoList();
    }

    public static GameInfo getGameInfoById(String gameId) {
        return GameInfoCache.getGameInfo(gameId);
    }

    /**
     * An unknown id starts nothing.
     */
    public static void startGame(String gameId) {
        GameInfo info = getGameInfoById(gameId);
        if (info != null) {
            ClickUtils.launchGame(info, null);
        }
    }
}
