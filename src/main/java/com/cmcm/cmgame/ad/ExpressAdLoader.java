/*
 * Requests one express feed ad per call from the ad SDK, using the express feed ad id from
 * AdConfig and the context from AppConfigUtils. The caller's callback receives the first ad that
 * came, or null on an empty answer or an error, so a row that waits on it is always answered
 * exactly once.
 */
package com.cmcm.cmgame.ad;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.cmcm.cmgame.common.log.GameLog;
import com.cmcm.cmgame.core.AdConfig;
import com.cmcm.cmgame.utils.AppConfigUtils;

import java.util.List;

/**
 * Loads express (template) feed ads of the express feed slot for the game list rows. A row is
 * always answered: with the ad, or with null when none came.
 */
public class ExpressAdLoader {
    private static final ExpressAdLoader instance = new ExpressAdLoader();

    public interface ExpressAdCallback {
        void onAdLoaded(TTNativeExpressAd ad);
    }

    public static ExpressAdLoader getInstance() {
        return instance;
    }

    public void loadAd(final int position, final ExpressAdCallback callback) {
        // One ad is asked for, with an accepted express view size of 360 wide and 0 high; a new
        // AdNative is created for each request.
        AdSlot slot = new AdSlot.Builder().setCodeId(AdConfig.getExpressFeedAdId()).setAdCount(1)
                .setExpressViewAcceptedSize(360, 0).build();
        TTAdSdk.getAdManager().createAdNative(AppConfigUtils.getContext())
                .loadNativeExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        // Only the first ad is used; a null or empty list answers null, the same
                        // as an error.
                        callback.onAdLoaded(ads == null || ads.isEmpty() ? null : ads.get(0));
                    }

                    @Override
                    public void onError(int code, String message) {
                        // The position only labels the log line. The error is logged and then
                        // answered with null, like an empty load.
                        GameLog.info("gamesdk_listAd", "express ad at " + position + ": " + message);
                        callback.onAdLoaded(null);
                    }
                });
    }
}
