package com.cmcm.cmgame.utils;

import com.cmcm.cmgame.report.ReportEvent;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ad statistics: one report per ad show (action 1) or click (action 2) of an ad kind.
 */
public class AdStatsReporter {

    public static void report(String gameId, int adType, int action) {
        JSONObject data = new JSONObject();
        try {
            data.put("game_id", gameId);
            data.put("ad_type", adType);
            data.put("action", action);
        } catch (JSONException e) {
            return;
        }
        ReportEvent.send("ad_stats", data);
    }

    /**
     * Whether the time (ms) falls on today's calendar date.
     */
    public static boolean isSameDay(long time) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }
}
