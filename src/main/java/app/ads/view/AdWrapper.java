/*
 * Wraps one ad from the ad SDK, either a feed ad or an express ad, behind the AdItem interface and
 * lets it place itself into a FrameLayout. The static create overloads pick the subclass from the
 * ad type. Subclasses supply the one-argument bind and destroy, while the two-argument bind keeps
 * the exposure listener for them to notify.
 */
package app.ads.view;

import ads.openad.AdExposureListener;
import ads.openad.AdItem;

import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * 封装穿山甲广告实例，同时承担管理视图的功能。
 */
public abstract class AdWrapper implements AdItem {

    // TTFeedAd 和 TTNativeExpressAd 是互斥的
    protected TTFeedAd feedAd;
    protected TTNativeExpressAd expressAd;
    /**
     * Held weakly so the wrapper does not keep the listener reachable; readers check both the
     * reference and get() for null.
     */
    protected WeakReference<AdExposureListener> listener;
    /**
     * 创建时的系统时间。
     */
    private final Date createdAt;
    protected boolean clicked = false;

    protected AdWrapper(TTFeedAd ad) {
        feedAd = ad;
        createdAt = new Date();
    }

    protected AdWrapper(TTNativeExpressAd ad) {
        createdAt = new Date();
        expressAd = ad;
    }

    public static AdWrapper create(TTFeedAd feedAd) {
        return new NativeFeedAd(feedAd);
    }

    public static AdWrapper create(TTNativeExpressAd ad) {
        return new ExpressAd(ad);
    }

    @Override
    public void bind(FrameLayout layout, AdExposureListener listener) {
        // The view is bound before the listener is stored, so callbacks fired during bind still
        // see the earlier listener; a null listener keeps the old one rather than clearing it.
        bind(layout);
        if (listener != null) this.listener = new WeakReference<>(listener);
    }

    /**
     * 未被点击且创建未满 14 分钟时有效。
     */
    @Override
    public boolean isValid() {
        long duration = new Date().getTime() - createdAt.getTime();
        // 840000 ms is 14 × 60 × 1000; a duration of zero or less, as when the clock moves back
        // past creation, also counts as invalid.
        return !clicked && duration > 0L && duration < 840000L;
    }

    public abstract void bind(FrameLayout layout);

    public abstract void destroy();
}
