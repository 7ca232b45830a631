package com.cmcm.cmgame.report;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Marks that a section of a flow (such as game loading) was reached.
 */
public class SectionReporter {
    public void report(String section, String value) {
        JSONObject data = new JSONObject();
        try {
            data.put("section", section);
            data.put("value", value);
        } catch (JSONException e) {
            return;
        }
        ReportEvent.send("section", data);
    }
}
