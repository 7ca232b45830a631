package com.us.imp.internal.loader;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ad part's ad server, which can't be had (ad services are not rebuilt). It keeps
 * no config and answers an ad request with no ad, unless an ad was handed to it for that
 * placement (input given to it, as to a local backend); each handed ad is served once.
 */
public final class AdServer {
    private static final Map<String, LoaderTask> ADS = new HashMap<>();

    public static synchronized void offer(String posId, LoaderTask ad) {
        ADS.put(posId, ad);
    }

    /** The ad for a placement, or null: no ad. */
    public static synchronized LoaderTask requestAd(String posId) {
        return ADS.remove(posId);
    }

    /** The publisher's config: none. */
    public static String requestConfig(String publisherId) {
        return null;
    }
}
