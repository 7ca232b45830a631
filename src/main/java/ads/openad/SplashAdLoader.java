/*
 * Bridges the TT SDK splash-ad callbacks to one AdShowCallback and shows the loaded splash view in
 * one container. setTarget arms the loader and reset disarms it. Every callback, including the
 * interaction events of a shown ad, first checks that both targets are set, so events that arrive
 * after reset are dropped.
 */
package ads.openad;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;

final class SplashAdLoader extends AdLoaderBase implements TTAdNative.SplashAdListener {

    private AdShowCallback callback;
    private FrameLayout container;

    /**
     * Armed only when both a callback and a container are set.
     */
    private boolean isActive() {
        return callback != null && container != null;
    }

    /**
     * The position argument is not used; both targets are cleared.
     */
    void reset(int adPosition) {
        callback = null;
        container = null;
    }

    void setTarget(FrameLayout containerView, AdShowCallback target) {
        callback = target;
        container = containerView;
    }

    @Override
    public void onError(int code, String message) {
        Log.i("OpenAdLoadListener", "onError: " + code + ";  msg=" + message);
        if (isActive()) {
            callback.onAdFailed();
        }
    }

    @Override
    public void onSplashAdLoad(TTSplashAd splashAd) {
        Log.i("OpenAdLoadListener", "onSplashAdLoad: ");
        // A load that arrives after reset is dropped without being shown.
        if (!isActive()) return;
        if (splashAd == null) {
            callback.onAdFailed();
            return;
        }
        View view = splashAd.getSplashView();
        if (view == null) {
            Log.e("OpenAdLoadListener", "onSplashAdLoad: get splash view failed");
            callback.onAdFailed();
            return;
        }

        // Any earlier content of the container is replaced by the splash view.
        container.removeAllViews();
        container.addView(view);

        // A skip maps to onAdFinished and running out of time maps to onADDismissed; each event
        // checks isActive when it fires, not when the ad loaded.
        splashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int i) {
                Log.i("OpenAdLoadListener", "onAdClicked: " + i);
                if (isActive()) {
                    callback.onADClicked();
                }
            }

            @Override
            public void onAdShow(View view, int i) {
                Log.i("OpenAdLoadListener", "onAdShow: " + i);
                if (isActive()) {
                    callback.onAdShown();
                }
            }

            @Override
            public void onAdSkip() {
                Log.i("OpenAdLoadListener", "onAdSkip: ");
                if (isActive()) {
                    callback.onAdFinished();
                }
            }

            @Override
            public void onAdTimeOver() {
                Log.i("OpenAdLoadListener", "onAdTimeOver: ");
                if (isActive()) {
                    callback.onADDismissed();
                }
            }
        });
    }

    @Override
    public void onTimeout() {
        // A timeout is reported like a load error, as onAdFailed.
        Log.i("OpenAdLoadListener", "onTimeout");
        if (isActive()) {
            callback.onAdFailed();
        }
    }

}
