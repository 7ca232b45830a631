package com.cmcm.cmgame.gamedata.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Paging state of a layout card: the cursor and the rule of its next part.
 */
public class GameCardDescInfo {
    @SerializedName("cursor")
    private String cursor;
    @SerializedName("action")
    private ActionInfo action;

    public String getCursor() {
        return cursor;
    }

    public ActionInfo getAction() {
        return action;
    }

    public static class ActionInfo {
        @SerializedName("rule")
        private String rule;

        public String getRule() {
            return rule;
        }
    }
}
