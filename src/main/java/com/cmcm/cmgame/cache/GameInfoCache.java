/*
 * Static in-memory store of game infos keyed by game id, lists of related games keyed by a game id
 * or scene, and one ad config. Every method is synchronized on the class, so reads and writes from
 * different threads do not overlap. Nothing is evicted; entries stay until they are replaced.
 */
package com.cmcm.cmgame.cache;

import com.cmcm.cmgame.gamedata.bean.CmGameAdConfig;
import com.cmcm.cmgame.gamedata.bean.CmRelatedGameBean;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.gamedata.bean.GameInfoWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory cache of the game catalogue the layouts brought (by game id, in arrival order), the
 * per-game ad config and the recommended games by game id or scene.
 */
public class GameInfoCache {
    /**
     * A LinkedHashMap keeps first-insertion order; saving a known id again replaces its info but
     * keeps its place.
     */
    private static final Map<String, GameInfo> games = new LinkedHashMap<>();
    private static final Map<String, List<CmRelatedGameBean>> relatedGames = new HashMap<>();
    private static CmGameAdConfig adConfig;

    public static synchronized GameInfo getGameInfo(String gameId) {
        return games.get(gameId);
    }

    /**
     * Returns a copy, so callers can iterate it while other threads save.
     */
    public static synchronized List<GameInfo> getGameInfoList() {
        return new ArrayList<>(games.values());
    }

    /**
     * Wrappers without info, or with info that has no game id, are skipped; a null list throws.
     */
    public static synchronized void save(List<GameInfoWrapper> list) {
        for (GameInfoWrapper wrapper : list) {
            GameInfo info = wrapper.getInfo();
            if (info != null && info.getGameId() != null) {
                games.put(info.getGameId(), info);
            }
        }
    }

    public static synchronized void setAdConfig(CmGameAdConfig config) {
        adConfig = config;
    }

    /**
     * Returns null when nothing was set for the key; setting the same key again replaces the list.
     */
    public static synchronized List<CmRelatedGameBean> getRelatedGames(String key) {
        return relatedGames.get(key);
    }

    public static synchronized void setRelatedGames(String key, List<CmRelatedGameBean> list) {
        relatedGames.put(key, list);
    }
}
