/*
 * Keeps one SpecialTopicData per integer tag, creating an empty one on first lookup; each
 * getInstance call builds a new, empty cache.
 */
package com.jalmelio.banner;

import java.util.HashMap;
import java.util.Map;

public class SpecialTopicCache {

    private Map<Integer, SpecialTopicData> specialTopicDataMap = new HashMap<Integer, SpecialTopicData>();

    public static SpecialTopicCache getInstance() {
        return new SpecialTopicCache();
    }

    public SpecialTopicData getCacheData(int tag) {
        SpecialTopicData bean = specialTopicDataMap.get(tag);
        // A missing tag gets an empty data object stored, so later lookups return that same
        // instance.
        if (bean == null) {
            specialTopicDataMap.put(tag, new SpecialTopicData());
            bean = specialTopicDataMap.get(tag);
        }
        return bean;
    }

}
