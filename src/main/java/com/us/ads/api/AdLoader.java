package com.us.ads.api;

import com.us.imp.internal.loader.AdServer;
import com.us.imp.internal.loader.LoaderTask;

public class AdLoader {
    private final String placementId;

    public AdLoader(String placementId) {
        this.placementId = placementId;
    }

    /** The ad the ad server gives this placement, or null when it has none. */
    public AdController getAd() {
        LoaderTask ad = AdServer.requestAd(placementId);
        return ad == null ? null : new AdController(ad, placementId);
    }

    /**
     * Callbacks for an ad: onAdError receives a message string, and onAdShow takes no arguments.
     */
    public interface AdListener {

        void onAdError(String s);

        void onAdShow();
    }

}
