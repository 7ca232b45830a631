/*
 * Implements AdProvider over the TT open-ad SDK. init must run first to create the TTAdNative.
 * configPositions must then fill slots and slotTypes before any ad is loaded, since loadAd,
 * loadExitAd and removeListener look positions up there. Feed positions share FeedAdLoader
 * instances keyed by slot code id, and the exit position 9 uses its own feedLoader. The splash
 * position 10 goes through splashLoader, which showSplash arms before requesting.
 */
package ads.openad;

import android.app.Activity;
import android.app.Application;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.jalmelio.wallpaper.util.ScreenUtils;
import com.alrevo.ad.bean.PlatformPositions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TtAdManager implements AdProvider {

    /**
     * One FeedAdLoader per code id, so positions configured with the same code id share cached ads
     * while keeping separate listeners keyed by position.
     */
    private final Map<String, FeedAdLoader> loadersByCode = new HashMap<>();
    private final Map<Integer, AdSlot> slots = new HashMap<>();
    /**
     * Type per position from the configuration; stream and video pick the load call in loadAd, and
     * only stream is loaded for the exit position.
     */
    private final Map<Integer, String> slotTypes = new HashMap<>();
    private TTAdNative adNative;
    private final SplashAdLoader splashLoader;
    /**
     * Dedicated loader for the exit position 9; like every FeedAdLoader, it schedules its cleanup
     * task when constructed.
     */
    private final FeedAdLoader feedLoader;

    public TtAdManager() {
        splashLoader = new SplashAdLoader();
        feedLoader = new FeedAdLoader();
    }

    @Override
    public void clearSplash() {
        // Disarms the splash loader so later splash events are ignored; reset does not use the 10.
        splashLoader.reset(10);
    }

    @Override
    public void removeListener(int adPosition) {

        // The exit position lives in feedLoader, not in loadersByCode.
        if (adPosition == 9) {
            feedLoader.removeListener(adPosition);
            return;
        }

        // Clears only this position's listener on the shared loader; other positions using the
        // same code id keep theirs.
        AdSlot aAdSlot = slots.get(adPosition);
        FeedAdLoader adloader = loadersByCode.get(aAdSlot.getCodeId());
        if (adloader != null) {
            adloader.setListener(adPosition, null);
        }
    }

    @Override
    public void loadAd(int adPosition, AdLoadListener listener) {

        // Exit ads are not loaded here; this returns without calling the listener, and loadExitAd
        // handles them instead.
        if (adPosition == 9) {
            return;
        }

        String adType = slotTypes.get(adPosition);
        AdSlot aAdSlot = slots.get(adPosition);

        FeedAdLoader adloader = loadersByCode.get(aAdSlot.getCodeId());
        // Created on first use of a code id and reused afterwards.
        if (adloader == null) {
            // 每个ttloader 一份
            adloader = new FeedAdLoader();
            loadersByCode.put(aAdSlot.getCodeId(), adloader);
        }
        adloader.setListener(adPosition, listener);

        List<AdItem> ads = adloader.getAds();
        // Cached ads are delivered at once and a new request still follows, so a stream position
        // with 2 cached ads gets onLoadSucceed with those 2, then again with the new batch from
        // onFeedAdLoad.
        if (ads != null && ads.size() > 0) {
            listener.onLoadSucceed(ads);
        }
        // stream ends in the loader's onFeedAdLoad and video in its onNativeExpressAdLoad; any
        // other or missing type reports onNoAd at once, after any cached ads were delivered.
        if ("stream".equals(adType)) {
            adNative.loadFeedAd(slots.get(adPosition), adloader);
            return;
        } else if ("video".equals(adType)) {
            adNative.loadExpressDrawFeedAd(slots.get(adPosition), adloader);
            return;
        }
        listener.onNoAd();
    }

    @Override
    public void loadExitAd(AdLoadListener listener) {

        // Registered before the request so the loader finds it when the result arrives.
        feedLoader.setListener(9, listener);

        String adType = slotTypes.get(9);
        // Only stream is loaded for the exit position; other types report onNoAd when a listener
        // is given.
        switch (adType) {
            case "stream":
                adNative.loadFeedAd(slots.get(9), feedLoader);
                break;
            default:
                if (listener != null) {
                    listener.onNoAd();
                }
        }
    }

    @Override
    public void showSplash(Activity act, FrameLayout containerView, View skipView, AdShowCallback callback, int timeout) {

        // Built on each call with the screen size in pixels as the accepted image size, replacing
        // the slot 10 set by configPositions.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_SPLASH_CODE_ID")
                .setAdCount(1)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(ScreenUtils.getScreenWidth(act), ScreenUtils.getScreenHeight(act))
                .setAdCount(1)
                .build();
        slots.put(10, adSlot);
        // The skip view is detached from its parent and hidden.
        if (skipView != null && skipView.getParent() != null) {
            ((ViewGroup) skipView.getParent()).removeView(skipView);
        }
        // Armed before the request so an early result or error finds the container and callback.
        splashLoader.setTarget(containerView, callback);
        if (skipView != null) {
            skipView.setVisibility(View.INVISIBLE);
        }
        adNative.loadSplashAd(slots.get(10), splashLoader, timeout);
    }

    @Override
    public void init(Application application) {
        // Creates the TTAdNative that every load call uses; until then adNative is null.
        adNative = TTAdSdk.getAdManager().createAdNative(application);
    }

    @Override
    public void configPositions(PlatformPositions positions) {
        // Splash slot with a fixed 1080 by 2160 image size; showSplash replaces it.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(positions.splash.id) //开机屏
                .setAdCount(1)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 2160)
                .setAdCount(1)
                .build();
        slots.put(10, adSlot);

        // The position 9 size from AdSizes is a width in dp with a height of 0.
        Size exitSize = AdSizes.getAdSize(9);//退出详情页
        adSlot = new AdSlot.Builder()
                .setCodeId(positions.exit.id)
                .setAdCount(1)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(exitSize.getWidth(), exitSize.getHeight())
                .setImageAcceptedSize(300, 150)//比例2:1
                .setAdCount(1)
                .build();
        slots.put(9, adSlot);
        slotTypes.put(9, positions.exit.type);

        // Position 6 has no case of its own in AdSizes and gets the two-column cell size, like
        // positions 8, 12, 2, 1, 4 and 5 below.
        Size wpHotSize = AdSizes.getAdSize(6);//壁纸热门广告位
        adSlot = new AdSlot.Builder()
                .setCodeId(positions.wallpaperhot.id)
                .setAdCount(3)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(wpHotSize.getWidth(), wpHotSize.getHeight()) //设置原生广告大小
                .setImageAcceptedSize(160, 320)//比例0.5
                .setAdCount(3)
                .build();
        slots.put(6, adSlot);
        slotTypes.put(6, positions.wallpaperhot.type);

        Size wpCatListSize = AdSizes.getAdSize(8);//壁纸分类列表广告位
        adSlot = new AdSlot.Builder()
                .setCodeId(positions.wallpapercatlist.id)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(wpCatListSize.getWidth(), wpCatListSize.getHeight()) //设置原生广告大小
                .setImageAcceptedSize(160, 320)//比例0.5
                .setAdCount(3)
                .build();
        slots.put(8, adSlot);
        slotTypes.put(8, positions.wallpapercatlist.type);

        // Position 11 gets the fixed 200 by 200 size.
        Size avatarHotSize = AdSizes.getAdSize(11);//头像热门广告位
        adSlot = new AdSlot.Builder()
                .setCodeId(positions.avatarHot.id)
                .setAdCount(3)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(avatarHotSize.getWidth(), avatarHotSize.getHeight()) //设置原生广告大小
                .setImageAcceptedSize(160, 160)//比例1
                .build();
        slots.put(11, adSlot);
        slotTypes.put(11, positions.avatarHot.type);

        Size avatarDetailSize = AdSizes.getAdSize(12);//头像详情广告位
        adSlot = new AdSlot.Builder()
                .setCodeId(positions.avatarDetail.id)
                .setAdCount(1)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(avatarDetailSize.getWidth(), avatarDetailSize.getHeight()) //设置原生广告大小
                .setImageAcceptedSize(160, 160)//比例1
                .build();
        slots.put(12, adSlot);
        slotTypes.put(12, positions.avatarDetail.type);

        Size videoRankSize = AdSizes.getAdSize(2);//视频排行广告位
        adSlot = new AdSlot.Builder()
                .setCodeId(positions.videorank.id)
                .setAdCount(3)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(videoRankSize.getWidth(), videoRankSize.getHeight()) //设置原生广告大小
                .setImageAcceptedSize(160, 320)//比例0.5
                .setAdCount(3)
                .build();
        slots.put(2, adSlot);
        slotTypes.put(2, positions.videorank.type);

        Size viHotSize = AdSizes.getAdSize(1);//视频热门广告位
        adSlot = new AdSlot.Builder()
                .setCodeId(positions.videohot.id)
                .setAdCount(3)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(viHotSize.getWidth(), viHotSize.getHeight()) //设置原生广告大小
                .setImageAcceptedSize(160, 320)//比例0.5
                .setAdCount(3)
                .build();
        slots.put(1, adSlot);
        slotTypes.put(1, positions.videohot.type);

        Size viCatDetailSize = AdSizes.getAdSize(4);//视频分类详情广告位
        adSlot = new AdSlot.Builder()
                .setCodeId(positions.videocatdetail.id)
                .setAdCount(3)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(viCatDetailSize.getWidth(), viCatDetailSize.getHeight()) //设置原生广告大小
                .setImageAcceptedSize(160, 320)//比例0.5
                .setAdCount(3)
                .build();
        slots.put(4, adSlot);
        slotTypes.put(4, positions.videocatdetail.type);

        Size viCatListSize = AdSizes.getAdSize(5);//视频分类列表广告位
        adSlot = new AdSlot.Builder()
                .setCodeId(positions.videocatlist.id)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(viCatListSize.getWidth(), viCatListSize.getHeight()) //设置原生广告大小
                .setImageAcceptedSize(160, 320)//比例0.5
                .setAdCount(3)
                .build();
        slots.put(5, adSlot);
        slotTypes.put(5, positions.videocatlist.type);

        // Positions 3 and 7 get the full screen size in dp, paired with a 1080 by 1920 image size.
        Size viPreviewListSize = AdSizes.getAdSize(3);//视频预览列表
        adSlot = new AdSlot.Builder()
                .setCodeId(positions.videopreviewlist.id)
                .setAdCount(3)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(viPreviewListSize.getWidth(), viPreviewListSize.getHeight()) //设置原生广告大小
                .setImageAcceptedSize(1080, 1920)
                .setAdCount(3)
                .build();
        slots.put(3, adSlot);
        slotTypes.put(3, positions.videopreviewlist.type);

        Size wpPreviewListSize = AdSizes.getAdSize(7);//壁纸预览列表
        adSlot = new AdSlot.Builder()
                .setCodeId(positions.wallpaperpreviewlist.id)
                .setAdCount(3)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(wpPreviewListSize.getWidth(), wpPreviewListSize.getHeight()) //设置原生广告大小
                .setImageAcceptedSize(1080, 1920)
                .setAdCount(3)
                .build();
        slots.put(7, adSlot);
        slotTypes.put(7, positions.wallpaperpreviewlist.type);

    }

    @Override
    public List<AdItem> getFeedAds() {
        return feedLoader.getAds();
    }

    /**
     * Null until init has run.
     */
    public TTAdNative getAdNative() {
        return adNative;
    }

}
