/*
 * Converts objects to and from JSON with one shared Gson instance; parsing takes a TypeToken so
 * generic targets such as a List of beans keep their element type.
 */
package com.cmcm.cmgame.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class JsonUtils {
    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * Null for an empty or unparseable text.
     */
    public static <T> T fromJson(TypeToken<T> type, String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return gson.fromJson(json, type.getType());
        } catch (Exception e) {
            return null;
        }
    }
}
