/*
 * A single shared instance posts game_click rows through ReportEvent.send. The tag list is
 * flattened with ReportHelper.joinTypeTags before sending. HotPageEvent is an immutable holder for
 * the place data of a launch.
 */
package com.cmcm.cmgame.report;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Game click and launch reports, with the page place the game was started from.
 */
public class ReportManager {
    private static final ReportManager instance = new ReportManager();

    public static ReportManager getInstance() {
        return instance;
    }

    public void reportGameClick(String gameId, String recId, List<String> tags, String page,
            String theme, String styleVer, int indexX, int indexY) {
        JSONObject data = new JSONObject();
        try {
            data.put("game_id", gameId);
            data.put("rec_id", recId);
            // A null tag list becomes an empty string here, so the row always carries a tags
            // value.
            data.put("tags", ReportHelper.joinTypeTags(tags));
            data.put("page", page);
            data.put("theme", theme);
            data.put("style_ver", styleVer);
            data.put("x", indexX);
            data.put("y", indexY);
        } catch (JSONException e) {
            // A failed put returns before sending, so a partial row is never posted.
            return;
        }
        ReportEvent.send("game_click", data);
    }

    /**
     * Where a game was launched from: page, theme, style and place.
     */
    public static class HotPageEvent {
        /**
         * The fields are final and public, so an event is fixed once built and is read directly.
         */
        public final String page;
        public final String theme;
        public final String styleVer;
        public final int indexX;
        public final int indexY;

        public HotPageEvent(String page, String theme, String styleVer, int indexX, int indexY) {
            this.page = page;
            this.theme = theme;
            this.styleVer = styleVer;
            this.indexX = indexX;
            this.indexY = indexY;
        }
    }
}
