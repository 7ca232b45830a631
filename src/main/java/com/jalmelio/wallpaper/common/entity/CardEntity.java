/*
 * One card from a card list, with an id, a type, a span and an unparsed JSON payload.
 */
package com.jalmelio.wallpaper.common.entity;

import com.google.gson.JsonElement;

public class CardEntity {
    public String id;
    public String type;
    public int span;
    public JsonElement data;

    /**
     * Zero means unset: span 0 with default 2 returns 2, and span 3 returns 3.
     */
    public int getSpan(int defaultSpan) {
        return span != 0 ? span : defaultSpan;
    }

    @Override
    public String toString() {
        return "CardEntity{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", span=" + span +
                ", data=" + data +
                '}';
    }
}
