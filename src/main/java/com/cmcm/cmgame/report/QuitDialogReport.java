/*
 * Packs the four quit-dialog values into a JSON row and posts it to the quit_dialog table via
 * ReportEvent.send. The byte arguments widen to ints in the JSON, and a failed put drops the
 * report.
 */
package com.cmcm.cmgame.report;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Quit-dialog event: shown (1), recommended game started (2), quit (3), cancel (4).
 */
public class QuitDialogReport {
    public void report(byte action, byte style, String name, byte source) {
        JSONObject data = new JSONObject();
        try {
            data.put("action", action);
            data.put("style", style);
            data.put("name", name);
            data.put("source", source);
        } catch (JSONException e) {
            return;
        }
        ReportEvent.send("quit_dialog", data);
    }
}
