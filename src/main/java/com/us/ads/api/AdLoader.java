package com.us.ads.api;

public class AdLoader {

    public AdController getAd() {
        throw null;
    }

    /**
     * Callbacks for an ad: onAdError receives a message string, and onAdShow takes no arguments.
     */
    public interface AdListener {

        void onAdError(String s);

        void onAdShow();
    }

}
