/*
 * Builds one JSON row of ad event fields and posts it to the ad_event table through
 * ReportEvent.send, which adds the common fields. If any put fails, nothing is sent.
 */
package com.cmcm.cmgame.report;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ad event of a game-list ad: show (1), click (2) or dislike (10).
 */
public class AdEventReport {
    public void report(String gameId, String adId, String reason, byte action, String scene,
            String place, String adKind, String platform) {
        JSONObject data = new JSONObject();
        try {
            data.put("game_id", gameId);
            data.put("ad_id", adId);
            data.put("reason", reason);
            // The byte widens to int, so it is stored as a plain number.
            data.put("action", action);
            data.put("scene", scene);
            data.put("place", place);
            data.put("ad_kind", adKind);
            data.put("platform", platform);
        } catch (JSONException e) {
            return;
        }
        ReportEvent.send("ad_event", data);
    }
}
