/*
 * Holds one attached ad's package, resource type, description and click and view counts, and
 * writes them as a single JSON object string.
 */
package com.us.imp.internal.loader;

import org.json.JSONException;
import org.json.JSONObject;

/** One attached ad of a report, written as JSON. */
public final class AttachInfo {
    private final String pkg;
    private final int resType;
    private final String des;
    private final int clicks;
    private final int views;

    public AttachInfo(String pkg, int resType, String des, int clicks, int views) {
        this.pkg = pkg;
        this.resType = resType;
        this.des = des;
        this.clicks = clicks;
        this.views = views;
    }

    public String toJson() {
        try {
            // In org.json, putting a null value removes the key, so a null pkg or des leaves that
            // key out of the JSON. The checked JSONException is caught and turns into "{}" rather
            // than null.
            return new JSONObject().put("pkg", pkg).put("res", resType).put("des", des)
                    .put("clicks", clicks).put("views", views).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
