/*
 * configPositions maps scene numbers to code ids. loadAd then stores the caller's listener for
 * that position and starts a native request. The request's callbacks look the listener up again
 * when results arrive, so removeListener or a newer loadAd changes who hears them. Exit loads
 * (position 9) ask for one ad and replace the held exit ads, destroying the old ones. Other
 * positions ask for three ads, and none of those are kept. getFeedAds hands out a copy of the held
 * exit ads.
 */
package ads.openad;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import com.alrevo.ad.bean.PlatformPositions;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provider backed by the GDT native ads (NativeUnifiedAD). It has no splash: showSplash reports
 * a failed ad at once, so the splash moves on.
 */
final class GdtAdManager implements AdProvider {

    private Application application;
    /**
     * Code id of each ad position, from configPositions.
     */
    private final Map<Integer, String> codeIds = new HashMap<>();
    /**
     * Holds the latest listener per position. A second loadAd at the same position replaces it, so
     * an earlier request's results go to the newer listener.
     */
    private final Map<Integer, AdLoadListener> listeners = new HashMap<>();
    /**
     * Ads from the latest successful exit load. They are held here and destroyed when the next
     * exit load replaces them.
     */
    private final List<AdItem> exitAds = new ArrayList<>();

    @Override
    public void init(Application application) {
        this.application = application;
    }

    @Override
    public void clearSplash() {
    }

    @Override
    public void removeListener(int adPosition) {
        listeners.remove(adPosition);
    }

    @Override
    public void loadAd(int adPosition, AdLoadListener listener) {
        // A position missing from the config, or configured without an id, answers onNoAd at once
        // and makes no request.
        String codeId = codeIds.get(adPosition);
        if (codeId == null) {
            listener.onNoAd();
            return;
        }
        // Stored before the request starts, so the callbacks can find the listener when they run.
        listeners.put(adPosition, listener);
        request(adPosition, codeId);
    }

    @Override
    public void loadExitAd(AdLoadListener listener) {
        // Scene 9 is the exit position.
        loadAd(9, listener);
    }

    private void request(final int adPosition, String codeId) {
        // The loadData count at the end asks for one ad for the exit position and three for any
        // other.
        new NativeUnifiedAD(application, codeId, new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                // Read at delivery, not at request time. After removeListener this is null and the
                // results are dropped, but exit ads are still kept.
                AdLoadListener listener = listeners.get(adPosition);
                if (list == null || list.isEmpty()) {
                    if (listener != null) {
                        listener.onNoAd();
                    }
                    return;
                }
                List<AdItem> ads = new ArrayList<>();
                for (NativeUnifiedADData data : list) {
                    ads.add(new GdtNativeAd(data));
                }
                // Only exit loads are retained. The previous exit ads are destroyed before the new
                // ones replace them.
                if (adPosition == 9) {
                    for (AdItem old : exitAds) {
                        ((GdtNativeAd) old).destroy();
                    }
                    exitAds.clear();
                    exitAds.addAll(ads);
                }
                if (listener != null) {
                    listener.onLoadSucceed(ads);
                }
            }

            @Override
            public void onNoAD(AdError error) {
                AdLoadListener listener = listeners.get(adPosition);
                if (listener != null) {
                    // Reports the platform as "gdt" together with the SDK's error code and
                    // message.
                    listener.onError("gdt", error.getErrorCode(), error.getErrorMsg());
                }
            }
        }).loadData(adPosition == 9 ? 1 : 3);
    }

    @Override
    public void showSplash(Activity act, FrameLayout containerView, View skipView, AdShowCallback callback, int timeout) {
        callback.onAdFailed();
    }

    @Override
    public void configPositions(PlatformPositions positions) {
        // Cleared first, so positions left out of the new config stop resolving to a code id.
        codeIds.clear();
        // The array index is the scene number and slot 0 is unused. For example, index 1 holds
        // videohot, 9 holds exit and 10 holds splash, matching AdProvider's numbering.
        PlatformPositions.Position[] byScene = {null, positions.videohot, positions.videorank,
            positions.videopreviewlist, positions.videocatdetail, positions.videocatlist, positions.wallpaperhot,
            positions.wallpaperpreviewlist, positions.wallpapercatlist, positions.exit, positions.splash,
            positions.avatarHot, positions.avatarDetail};
        for (int scene = 1; scene < byScene.length; scene++) {
            // Positions that are missing or have no id are skipped, so loadAd answers onNoAd for
            // them.
            if (byScene[scene] != null && byScene[scene].id != null) {
                codeIds.put(scene, byScene[scene].id);
            }
        }
    }

    @Override
    public List<AdItem> getFeedAds() {
        // Returns a copy of the exit ads, the only ads this manager holds, so callers cannot
        // change the held list.
        return new ArrayList<>(exitAds);
    }
}
