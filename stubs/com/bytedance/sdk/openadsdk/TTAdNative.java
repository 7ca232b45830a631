// Stand-in for the Pangle (TT) ad SDK's ad loader. No ad service stands behind it: every request
// is answered, later on the main looper as the real service answers, through the caller's
// onError with NO_AD, so the app's no-ad paths run.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public final class TTAdNative {

    /** Error code of the stand-in's answer: there is no ad to give. */
    public static final int NO_AD = -1;
    static final String NO_AD_MESSAGE = "no ad: the ad service is a stand-in";

    TTAdNative() {
    }

    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        answerNoAd(listener);
    }

    /** For the mini-game part's express ad loader (com.cmcm.cmgame.ad.ExpressAdLoader). */
    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        answerNoAd(listener);
    }

    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        answerNoAd(listener);
    }

    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        answerNoAd(listener);
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        answerNoAd(listener);
    }

    private static void answerNoAd(final ErrorListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NO_AD, NO_AD_MESSAGE);
            }
        });
    }

    /** What every load listener has: the failed answer. */
    public interface ErrorListener {
        void onError(int code, String message);
    }

    public interface FeedAdListener extends ErrorListener {
        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface NativeExpressAdListener extends ErrorListener {
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface SplashAdListener extends ErrorListener {
        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface RewardVideoAdListener extends ErrorListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }
}
