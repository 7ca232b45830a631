/*
 * Callbacks from CustomSplashAd: the image is shown, then each countdown tick reports the seconds
 * left, from 5 down to 0.
 */
package com.jalmelio.wallpaper.common.ad;

/**
 * 开屏广告事件监听
 */

public interface CustomSplashAdListener {
    void resourceLoaded();
    void tickDown(int time);
}
