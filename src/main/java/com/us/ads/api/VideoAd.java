package com.us.ads.api;

/** A video ad; its listener is told when the ad's detail page is closed. */
public final class VideoAd {
    public interface Listener {
        void onDetailClosed();
    }
}
