package com.us.ads.api;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.us.imp.AdUtils;
import com.us.imp.BrandVCViewBase;
import com.us.imp.BrandVCViewP;
import com.us.imp.internal.loader.LoaderTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Handle for one loaded ad that pairs a LoaderTask with its placement id. getView builds the
 * BrandVCViewP that plays the ad and keeps that view, so pause and resume can forward to it.
 * Before any getView call, or after destroy, both of those calls do nothing. trackEvent sends each
 * event down two reporting paths, AdUtils and AdSdk.
 */
public class AdController {

    private static final String TAG = "a";

    private LoaderTask loader;
    private String placementId;

    private BrandVCViewBase brandView;

    private float volume;
    private boolean muted;
    private boolean completed;

    private AdStateListener listener;

    public AdController(LoaderTask loader, String placementId) {
        this.loader = loader;
        this.placementId = placementId;
    }

    public void setAdStateListener(AdStateListener listener) {
        this.listener = listener;
    }

    /** The view that plays the ad's video, for the screen to show; it tells the state listener set before. */
    public View getView(Context context) {
        BrandVCViewP view = new BrandVCViewP(context, this, loader);
        view.setListener(listener);
        // Calling getView again replaces the kept view, so pause and resume then reach only the
        // newest one.
        brandView = view;
        return view;
    }

    public void destroy() {
        Log.d(TAG, "destroy: ");
        listener = null;
        if (brandView != null) {
            brandView = null;
        }
    }

    public void trackEvent(Const.Event event, int position, long timeStamp) {
        Map<String, String> eventData = new HashMap<>();
        eventData.put("video_length", "");
        eventData.put("video_url", "");

        // Both reports get the same map and timestamp. AdSdk also receives the kind "brand" and
        // the position as text, so position 3 is sent as "3".
        AdUtils.reportEvent(event, loader, placementId, position, timeStamp, eventData);
        AdSdk.trackEvent(event, placementId, "brand", timeStamp, String.valueOf(position), eventData);
    }

    public float getVolume() {
        return volume;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isCompleted() {
        return completed;
    }

    public interface AdStateListener {

        void onAdStart();

        void onAdPause();

        void onAdEnd();
    }

    public void pause() {
        if (brandView != null) {
            brandView.pause();
        }
    }

    public void resume() {
        if (brandView != null) {
            brandView.resume();
        }
    }
}
