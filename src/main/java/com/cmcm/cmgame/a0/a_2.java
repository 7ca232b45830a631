package com.cmcm.cmgame.a0;

/**
 * The game SDK's config as the host builds it: b sets the app id, a(String) the server host and
 * a(d) the ad slots.
 */
public class a_2 {
    private String appId = "";
    private String appHost;
    private d adSlots = new d();

    public void b(String appId) {
        this.appId = appId;
    }

    public void a(String appHost) {
        this.appHost = appHost;
    }

    public void a(d adSlots) {
        this.adSlots = adSlots;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppHost() {
        return appHost;
    }

    public d getAdSlots() {
        return adSlots;
    }

    /**
     * Pangle ad slot ids: a feed, b express (template) feed, c banner, d reward video,
     * e interstitial.
     */
    public static class d {
        private String feedId;
        private String expressFeedId;
        private String bannerId;
        private String rewardVideoId;
        private String interstitialId;

        public void a(String id) {
            feedId = id;
        }

        public void b(String id) {
            expressFeedId = id;
        }

        public void c(String id) {
            bannerId = id;
        }

        public void d(String id) {
            rewardVideoId = id;
        }

        public void e(String id) {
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
