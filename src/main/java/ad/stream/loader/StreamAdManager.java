/*
 * Process-wide registry that owns two ad providers, their priority order and one StreamLoader per
 * scene id. updateConfig fills the ordered slot list from AdInfo; until then the list is empty and
 * each load or show call answers at once with no ad or failure. Scene loads go through the
 * per-scene loaders, which walk the slots in order. Splash, exit and feed calls use only the first
 * slot's provider.
 */
package ad.stream.loader;

import ads.openad.AdItem;
import ads.openad.AdLoadListener;
import ads.openad.AdManagerFactory;
import ads.openad.AdPlatforms;
import ads.openad.AdProvider;
import ads.openad.AdShowCallback;
import ads.openad.TtAdManager;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.deviceinfo.DeviceInfo;

import com.jalmelio.wallpaper.app.AppApplication;
import com.alrevo.ad.bean.AdInfo;
import com.alrevo.ad.bean.PlatformPositions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StreamAdManager {

    private static StreamAdManager instance;

    /**
     * Ordered by priority; index 0 is the provider used by the single-provider calls below.
     */
    private final List<PlatformSlot> slots = new ArrayList<>();
    /**
     * Keyed by scene id; getSceneAds, loadScene and clearScene expect an id registered in the
     * constructor, since other ids get null from the map.
     */
    private final Map<Integer, StreamLoader> loaders = new HashMap<>();
    /**
     * Install channel, used to pick which priority list AdInfo returns.
     */
    private final String cacheKey;

    private final AdProvider openAdProvider;
    private final AdProvider gdtProvider;

    private StreamAdManager() {
        cacheKey = DeviceInfo.getInstallChannel(AppApplication.instance);
        // Both providers are built and initialised up front, whether or not a later config puts
        // them in a slot.
        openAdProvider = AdManagerFactory.create(2);
        openAdProvider.init(AppApplication.instance);

        gdtProvider = AdManagerFactory.create(1);
        gdtProvider.init(AppApplication.instance);

        loaders.put(1, new StreamLoader(1));
        loaders.put(2, new StreamLoader(2));
        loaders.put(4, new StreamLoader(4));

        loaders.put(3, new StreamLoader(3));

        loaders.put(6, new StreamLoader(6));
        loaders.put(7, new StreamLoader(7));

        loaders.put(11, new StreamLoader(11));
        loaders.put(12, new StreamLoader(12));

        loaders.put(5, new StreamLoader(5));

        loaders.put(8, new StreamLoader(8));

        loaders.put(9, new StreamLoader(9));
    }

    public static StreamAdManager getInstance() {
        if (instance == null) {
            synchronized (StreamAdManager.class) {
                if (instance == null) {
                    instance = new StreamAdManager();
                }
            }
        }
        return instance;
    }

    public void clearAds() {
        if (slots.isEmpty()) {
            return;
        }

        AdProvider provider = slots.get(0).provider;
        provider.clearSplash();
    }

    /**
     * Resets the scene's loader, which drops its listener but keeps its cached ads, then removes
     * the scene's listener from each slot's provider.
     */
    public void clearScene(int scene) {
        loaders.get(scene).reset();
        for (PlatformSlot slot : slots) {
            slot.provider.removeListener(scene);
        }
    }

    /**
     * Loads the exit ad from the top-priority provider only, with no fallback to later slots.
     */
    public void loadAd(AdLoadListener listener) {
        if (slots.isEmpty()) {
            if (listener != null) {
                listener.onNoAd();
            }
            return;
        }

        AdProvider provider = slots.get(0).provider;
        provider.loadExitAd(listener);
    }

    public void loadScene(int scene, AdLoadListener listener) {
        if (slots.isEmpty()) {
            if (listener != null) {
                listener.onNoAd();
            }
            return;
        }

        // The loader may reuse a request already in flight; see StreamLoader.load.
        StreamLoader loader = loaders.get(scene);
        loader.load(slots, listener);
    }

    public void showAd(@NonNull Activity activity, @NonNull FrameLayout containerView, @NonNull View adView,
        @NonNull AdShowCallback playCallback, int scenes) {
        if (slots.isEmpty()) {
            if (playCallback != null) {
                playCallback.onAdFailed();
            }
            return;
        }

        AdProvider provider = slots.get(0).provider;
        provider.showSplash(activity, containerView, adView, playCallback, scenes);
    }

    /**
     * Incomplete config leaves the current slots untouched. Otherwise the channel's priority list
     * is filtered to known platforms and mapped to providers in order; known names other than the
     * two handled cases add no slot.
     */
    public void updateConfig(AdInfo adInfo) {
        if (adInfo == null || adInfo.priority == null || adInfo.priority.isEmpty() || adInfo.config == null ||
            adInfo.config.isEmpty()) {
            return;
        }

        List<String> priorities = new ArrayList<>();
        List<String> platforms = Arrays.asList(AdPlatforms.platforms);
        for (String priority : adInfo.getPriority(cacheKey)) {
            if (platforms.contains(priority)) {
                priorities.add(priority);
            }
        }

        slots.clear();
        for (String priority : priorities) {
            switch (priority) {
                case "gdt":
                    slots.add(new PlatformSlot(priority, gdtProvider));
                    break;

                case "openad":
                    slots.add(new PlatformSlot(priority, openAdProvider));
                    break;

                default:
                    break;
            }
        }

        for (PlatformSlot slot : slots) {
            // Each provider gets the position config stored under its platform name, which may be
            // absent from the map.
            slot.provider.configPositions(adInfo.config.get(slot.platform));
        }
    }

    public List<AdItem> getLoadedAds() {
        if (slots.isEmpty()) {
            return new ArrayList<>();
        }

        AdProvider provider = slots.get(0).provider;
        // Hands back whatever feed ads the first provider holds.
        return provider.getFeedAds();
    }

    @NonNull
    public List<AdItem> getSceneAds(int scene) {
        // Returns the loader's copy, so callers may change it freely.
        return loaders.get(scene).getAds();
    }

    public TtAdManager getOpenAdProvider() {
        // Returns null when openAdProvider is not of that subtype.
        if (openAdProvider instanceof TtAdManager) {
            return (TtAdManager) openAdProvider;
        }

        return null;
    }

    /**
     * Pairs a platform name from the priority list with its provider.
     */
    public static final class PlatformSlot {

        String platform;
        AdProvider provider;

        PlatformSlot(String platform, AdProvider provider) {
            this.platform = platform;
            this.provider = provider;
        }
    }
}
