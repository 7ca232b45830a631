/*
 * Holds the game SDK's ad helpers. BannerAdManager, a singleton, loads one Pangle express banner
 * from the configured banner slot and renders it. The rendered view is put into the given
 * container only after rendering succeeds. When there is no slot, no ad, a load error or a render
 * failure, the container is hidden instead. The loaded ad is kept so that destroyAd can release
 * it.
 */
package com.cmcm.cmgame;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.cmcm.cmgame.common.log.GameLog;
import com.cmcm.cmgame.core.AdConfig;

import java.util.List;

public class AdManagers {

    /**
     * The banner ad of the quit dialog: an express ad of the banner slot put into the dialog's ad
     * container; with no ad the container is hidden.
     */
    public static class BannerAdManager {
        private static final BannerAdManager instance = new BannerAdManager();
        /**
         * The last banner that loaded, kept for destroyAd.
         */
        private TTNativeExpressAd bannerAd;

        public static BannerAdManager getInstance() {
            return instance;
        }

        public void showAd(final ViewGroup container, String position, String tag) {
            // Without a container there is nowhere to show the ad, so nothing is requested.
            if (container == null) {
                return;
            }
            String codeId = AdConfig.getBannerAdId();
            // With no banner slot configured, the container is hidden and no request is made.
            if (codeId == null || codeId.isEmpty()) {
                container.setVisibility(View.GONE);
                return;
            }
            // Asks for one ad rendered at an accepted express size of 300 by 75.
            AdSlot slot = new AdSlot.Builder().setCodeId(codeId).setAdCount(1)
                    .setExpressViewAcceptedSize(300, 75).build();
            TTAdSdk.getAdManager().createAdNative(container.getContext())
                    .loadNativeExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
                        @Override
                        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                            // An empty or null result counts as no ad.
                            if (ads == null || ads.isEmpty()) {
                                container.setVisibility(View.GONE);
                                return;
                            }
                            bannerAd = ads.get(0);
                            // The listener is set before render so that the render outcome reaches
                            // it.
                            bannerAd.setExpressInteractionListener(
                                    new TTNativeExpressAd.ExpressAdInteractionListener() {
                                        @Override
                                        public void onAdClicked(View view, int type) {
                                        }

                                        @Override
                                        public void onAdShow(View view, int type) {
                                        }

                                        @Override
                                        public void onRenderFail(View view, String msg, int code) {
                                            // A render failure hides the container.
                                            container.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onRenderSuccess(View view, float w, float h) {
                                            // Replaces whatever the container held with the
                                            // rendered view, then makes the container visible.
                                            container.removeAllViews();
                                            container.addView(view);
                                            container.setVisibility(View.VISIBLE);
                                        }
                                    });
                            // The outcome arrives through onRenderSuccess or onRenderFail above.
                            bannerAd.render();
                        }

                        @Override
                        public void onError(int code, String message) {
                            GameLog.info("gamesdk_banner", "no banner ad: " + message);
                            // A load error is logged and the container is hidden.
                            container.setVisibility(View.GONE);
                        }
                    });
        }

        public void destroyAd() {
            if (bannerAd != null) {
                bannerAd.destroy();
                // Cleared so that a second call does nothing.
                bannerAd = null;
            }
        }
    }
}
