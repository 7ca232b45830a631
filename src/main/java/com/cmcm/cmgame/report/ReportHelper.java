/*
 * Each call builds a game_list row from the tile's fields and hands it to ReportEvent.send, which
 * adds the common fields and posts it. A failed put sends nothing. joinTypeTags is the shared
 * helper that flattens a tag list for these rows.
 */
package com.cmcm.cmgame.report;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Game-list tile event (3 = click) with the tile's place, tags, theme and tab.
 */
public class ReportHelper {
    public void report(int action, String gameName, int indexX, int indexY, String tags,
            String theme, int source, int styleVer, String tabId) {
        JSONObject data = new JSONObject();
        try {
            data.put("action", action);
            data.put("game_name", gameName);
            data.put("x", indexX);
            data.put("y", indexY);
            data.put("tags", tags);
            data.put("theme", theme);
            data.put("source", source);
            data.put("style_ver", styleVer);
            data.put("tab_id", tabId);
        } catch (JSONException e) {
            return;
        }
        ReportEvent.send("game_list", data);
    }

    public static String joinTypeTags(List<String> tags) {
        // Example: ["puzzle", "casual"] becomes "puzzle,casual", and null becomes an empty string
        // rather than null.
        return tags == null ? "" : TextUtils.join(",", tags);
    }
}
