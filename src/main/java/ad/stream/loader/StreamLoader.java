/*
 * Loads ads for one scene by asking the configured platforms in priority order, moving on when one
 * errors or has none and stopping at the first success. Results pile up in ads across loads, while
 * the listener gets each new batch, an error from every failing platform, and onNoAd once the
 * slots run out or there are none. A loading flag keeps repeated load calls from starting parallel
 * chains.
 */
package ad.stream.loader;

import ads.openad.AdItem;
import ads.openad.AdLoadListener;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

// Tries the platforms in priority order until one of them delivers ads.
final class StreamLoader {

    private final int scene;
    private boolean loading;
    /**
     * Only the latest listener given to load receives callbacks; reset clears it.
     */
    private AdLoadListener listener;
    private List<StreamAdManager.PlatformSlot> slots;
    private final List<AdItem> ads;
    /**
     * Slot being tried now; null before the first try and after the chain ends.
     */
    private LoadPosition currentPosition;

    StreamLoader(int scene) {
        loading = false;
        ads = new ArrayList<>();
        currentPosition = null;
        this.scene = scene;
    }

    private void dispatchLoaded(List<AdItem> adItems) {
        if (listener != null) {
            listener.onLoadSucceed(adItems);
        }
    }

    private AdLoadListener loaderListener = new AdLoadListener() {
        @Override
        public void onAdDataAutoChanged() {
            // Drops ads that report themselves invalid and tells the listener only if something
            // was removed.
            List<AdItem> removedItems = new ArrayList<>();
            for (AdItem adItem : ads) {
                if (!adItem.isValid()) {
                    removedItems.add(adItem);
                }
            }
            ads.removeAll(removedItems);
            if (listener != null && removedItems.size() > 0) {
                listener.onAdDataAutoChanged();
            }
        }

        @Override
        public void onError(String platform, int code, String msg) {
            Log.i("StreamLoader", "onError: ");
            if (listener != null) {
                listener.onError(platform, code, msg);
            }
            // The error is forwarded before the next slot is tried, so one load can report several
            // errors.
            loadNext(currentPosition);
        }

        @Override
        public void onLoadSucceed(List<AdItem> list) {
            Log.i("StreamLoader", "onLoadSucceed: " + list.size() + "  " + scene);
            loading = false;
            // Ads from earlier loads stay, and only this batch is passed on.
            ads.addAll(list);
            dispatchLoaded(list);
        }

        @Override
        public void onNoAd() {
            Log.i("StreamLoader", "onNoAd: " + scene);
            loadNext(currentPosition);
        }
    };

    private LoadPosition nextPosition(LoadPosition load) {
        if (slots == null || slots.isEmpty()) {
            return null;
        }

        if (load == null) {
            return new LoadPosition(slots.get(0), 0);
        }

        // With two slots, null gives index 0, 0 gives 1, and 1 gives null, which ends the chain.
        return load.index >= slots.size() - 1 ? null : new LoadPosition(slots.get(load.index + 1), load.index + 1);
    }

    private void dispatchNoAd() {
        if (listener != null) {
            listener.onNoAd();
        }
    }

    private void loadNext(LoadPosition current) {
        currentPosition = nextPosition(current);
        Log.i("StreamLoader", "autoLoad " + scene);
        if (currentPosition == null) {
            Log.i("StreamLoader", "autoLoad: exit " + scene);
            loading = false;
            dispatchNoAd();
            return;
        }

        loading = true;
        Log.i("StreamLoader", "autoLoad: will load " + scene);
        currentPosition.slot.provider.loadAd(scene, loaderListener);
    }

    void load(List<StreamAdManager.PlatformSlot> slots, AdLoadListener listener) {
        // Slots and listener are updated even while a request is in flight, so its result reaches
        // the newest listener.
        this.slots = slots;
        this.listener = listener;
        Log.i("StreamLoader", "load: isLoading=" + loading + ";  " + scene);
        if (loading) {
            return;
        }

        loadNext(null);
    }

    void reset() {
        listener = null;
        // Cached ads stay, so a later adapter for the scene can show them at once.
        currentPosition = null;
    }

    List<AdItem> getAds() {
        return new ArrayList<>(ads);
    }

    private static class LoadPosition {

        StreamAdManager.PlatformSlot slot;
        int index;

        LoadPosition(StreamAdManager.PlatformSlot slot, int index) {
            this.slot = slot;
            this.index = index;
        }
    }
}
