/*
 * Requests one self-rendered feed ad per call from the ad SDK, using the feed ad id from AdConfig.
 * The callback gets the first ad, or null when the list is empty or the load fails, so the waiting
 * row is always answered once.
 */
package com.cmcm.cmgame.ad;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.cmcm.cmgame.common.log.GameLog;
import com.cmcm.cmgame.core.AdConfig;
import com.cmcm.cmgame.utils.AppConfigUtils;

import java.util.List;

/**
 * Loads self-rendered feed ads of the feed slot for the game list rows. A row is always
 * answered: with the ad, or with null when none came.
 */
public class FeedAdLoader {
    private static final FeedAdLoader instance = new FeedAdLoader();

    public interface FeedAdCallback {
        void onAdLoaded(TTFeedAd ad);
    }

    public static FeedAdLoader getInstance() {
        return instance;
    }

    public void loadAd(final int position, final FeedAdCallback callback) {
        AdSlot slot = new AdSlot.Builder().setCodeId(AdConfig.getFeedAdId()).setAdCount(1)
                .setImageAcceptedSize(690, 388).build();
        TTAdSdk.getAdManager().createAdNative(AppConfigUtils.getContext())
                .loadFeedAd(slot, new TTAdNative.FeedAdListener() {
                    @Override
                    public void onFeedAdLoad(List<TTFeedAd> ads) {
                        // A null or empty list answers null, and any ads after the first are
                        // ignored.
                        callback.onAdLoaded(ads == null || ads.isEmpty() ? null : ads.get(0));
                    }

                    @Override
                    public void onError(int code, String message) {
                        // The position is used only in the log message; the failure still answers
                        // the row with null.
                        GameLog.info("gamesdk_listAd", "feed ad at " + position + ": " + message);
                        callback.onAdLoaded(null);
                    }
                });
    }
}
