/*
 * A plain holder that the host fills with setters and the SDK reads back with getters. appId
 * starts as an empty string and adSlots as an empty AdSlots, so both stay non-null unless a setter
 * passes null. appHost stays null until it is set.
 */
package com.cmcm.cmgame;

/**
 * The game SDK's config as the host builds it: setAppId, setAppHost and
 * setAdSlots.
 */
public class CmGameAppInfo {
    private String appId = "";
    private String appHost;
    private AdSlots adSlots = new AdSlots();

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppHost(String appHost) {
        this.appHost = appHost;
    }

    public void setAdSlots(AdSlots adSlots) {
        this.adSlots = adSlots;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppHost() {
        return appHost;
    }

    public AdSlots getAdSlots() {
        return adSlots;
    }

    /**
     * Pangle ad slot ids: feed, express (template) feed, banner, reward video and
     * interstitial.
     */
    public static class AdSlots {
        /**
         * Each slot id stays null until its setter runs.
         */
        private String feedId;
        private String expressFeedId;
        private String bannerId;
        private String rewardVideoId;
        private String interstitialId;

        public void setFeedId(String id) {
            feedId = id;
        }

        public void setExpressFeedId(String id) {
            expressFeedId = id;
        }

        public void setBannerId(String id) {
            bannerId = id;
        }

        public void setRewardVideoId(String id) {
            rewardVideoId = id;
        }

        public void setInterstitialId(String id) {
            interstitialId = id;
        }

        public String getFeedId() {
            return feedId;
        }

        public String getExpressFeedId() {
            return expressFeedId;
        }

        public String getBannerId() {
            return bannerId;
        }
    }
}
