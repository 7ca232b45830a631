/*
 * Collects feed and native-express ads delivered by the TT SDK callbacks into a shared list of
 * AdWrapper objects and forwards each result to the listeners registered per ad position. The
 * constructor hands AdTaskScheduler a task that drops ads whose isValid is false, destroys them,
 * and then tells listeners on the main thread that their data changed. The ads list is guarded by
 * synchronizing on itself, and getAds hands out copies taken under that lock.
 */
package ads.openad;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.ads.view.AdWrapper;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class FeedAdLoader extends AdLoaderBase implements TTAdNative.FeedAdListener, TTAdNative.NativeExpressAdListener {

    private final Map<Integer, AdLoadListener> listeners = new HashMap<>();
    private final List<AdWrapper> ads = new ArrayList<>();

    FeedAdLoader() {
        AdTaskScheduler.getInstance().schedule(new Runnable() {
            // 清理失效的广告并通知监听者
            @Override
            public void run() {
                // Quick exit without the lock; the size is checked again inside it because a load
                // callback can add ads in between.
                if (ads.isEmpty()) {
                    return;
                }
                synchronized (ads) {

                    if (ads.size() == 0) {
                        return;
                    }
                    // Invalid ads are gathered first and removed afterwards, since removing them
                    // inside the for-each would throw ConcurrentModificationException.
                    List<AdWrapper> invalidAds = new ArrayList<>();
                    for (AdWrapper ad : ads) {
                        if (ad.isValid()) {
                            continue;
                        }
                        invalidAds.add(ad);
                        ad.destroy();
                    }
                    ads.removeAll(invalidAds);

                    if (invalidAds.size() > 0) {
                        if (!listeners.isEmpty()) {
                            // Listener callbacks are posted to the main looper, so they run on the
                            // UI thread whatever thread this task runs on.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // Checked again because listeners can be removed between
                                    // posting and running.
                                    if (!listeners.isEmpty()) {
                                        for (AdLoadListener l : listeners.values()) {
                                            l.onAdDataAutoChanged();
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * A copy taken under the lock, so callers can iterate it while cleanup or new loads change
     * ads.
     */
    List<AdItem> getAds() {
        synchronized (ads) {
            return new ArrayList<>(ads);
        }
    }

    void removeListener(int adPosition) {
        listeners.remove(adPosition);
    }

    /**
     * One listener per position: a later call replaces the earlier one, and null removes it.
     */
    void setListener(int adPosition, AdLoadListener listener) {
        if (listener == null) {
            listeners.remove(adPosition);
        } else {
            listeners.put(adPosition, listener);
        }
    }

    @Override
    public void onError(int code, String message) {
        // Every registered listener gets the error, tagged with the source openad.
        Log.e("OpenAdLoadListener", "onError: " + code + ";  msg=" + message);
        if (!listeners.isEmpty()) {
            for (AdLoadListener l : listeners.values()) {
                l.onError("openad", code, message);
            }
        }
    }

    @Override
    public void onFeedAdLoad(List<TTFeedAd> list) {
        Log.i("OpenAdLoadListener", "onFeedAdLoad: " + list);
        // A null or empty result calls onNoAd on every listener and leaves the cache unchanged.
        if (list == null || list.size() == 0) {
            for (AdLoadListener l : listeners.values()) {
                l.onNoAd();
            }
            return;
        }

        // Each batch is appended to the cache; listeners get only this new batch, as one list
        // shared by all of them, while getAds returns everything still cached.
        synchronized (ads) {
            List<AdWrapper> newAds = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                TTFeedAd feedAd = list.get(i);
                AdWrapper ad = AdWrapper.create(feedAd);
                newAds.add(ad);
            }
            ads.addAll(newAds);

            if (!listeners.isEmpty()) {
                ArrayList<AdItem> adItems = new ArrayList<>(newAds);
                for (AdLoadListener l : listeners.values()) {
                    l.onLoadSucceed(adItems);
                }
            }
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        Log.i("OpenAdLoadListener", "onNativeExpressAdLoad: " + list);

        // Same flow as onFeedAdLoad for express ads, which are wrapped by the other
        // AdWrapper.create overload.
        if (list == null || list.size() == 0) {
            for (AdLoadListener l : listeners.values()) {
                l.onNoAd();
            }
            return;
        }

        synchronized (ads) {
            List<AdWrapper> newAds = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                TTNativeExpressAd feedAd = list.get(i);
                AdWrapper ad = AdWrapper.create(feedAd);
                newAds.add(ad);
            }
            ads.addAll(newAds);

            if (!listeners.isEmpty()) {

                ArrayList<AdItem> adItems = new ArrayList<>(newAds);
                for (AdLoadListener l : listeners.values()) {
                    l.onLoadSucceed(adItems);
                }
            }
        }

    }
}
