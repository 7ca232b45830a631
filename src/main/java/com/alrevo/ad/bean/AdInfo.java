package com.alrevo.ad.bean;

import java.util.List;
import java.util.Map;

/**
 * The stream-ad config (wpadinfov4): the platform order per install channel, and each platform's
 * ad positions.
 */
public class AdInfo {
    public Map<String, List<String>> priority;
    public Map<String, PlatformPositions> config;

    /** The order for this channel, else the "default" one. */
    public List<String> getPriority(String channel) {
        List<String> list = channel == null ? null : priority.get(channel);
        return list != null ? list : priority.get("default");
    }
}
