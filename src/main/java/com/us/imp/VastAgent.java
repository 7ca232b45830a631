/*
 * Holds an ad's LoaderTask and a map from VAST event names to tracking URLs. Each report or track
 * call looks up its enum's VAST name and sends an asynchronous GET to every URL listed under it,
 * and names absent from the map send nothing. The detail-page flag is set by showDetail and
 * exitDetail and read by isDetailShown. handleDetailAction sends click tracking, then opens the
 * ad's deep link or download URL.
 */
package com.us.imp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.us.imp.internal.loader.LoaderTask;
import com.us.utils.AdLog;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A VAST video ad: its app data and the tracking URLs of its events, which it calls as the video
 * plays and as its detail page is shown and left.
 */
public class VastAgent {
    public enum VastEvent {
        CREATE_VIEW("creativeView"), FIRSTQUARTILE("firstQuartile"), MIDPOINT("midpoint"),
        THIRDQUARTILE("thirdQuartile"), COMPLETE("complete"), MUTE("mute"), UNMUTE("unmute"),
        SKIP("skip"), PROGRESS("progress"), CLOSE("close"), CLICK("clickTracking");

        /**
         * This is the key looked up in trackingUrls. For example, MIDPOINT sends the URLs stored
         * under "midpoint".
         */
        final String vastName;

        VastEvent(String vastName) {
            this.vastName = vastName;
        }
    }

    public enum TrackingEvent {
        EXIT_FULL_SCREEN("exitFullscreen");

        final String vastName;

        TrackingEvent(String vastName) {
            this.vastName = vastName;
        }
    }

    /**
     * One client is shared by all instances, so tracking calls reuse its connection pool and
     * dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Context context;
    private final LoaderTask ad;
    private final Map<String, List<String>> trackingUrls;
    private boolean detailShown;

    /** trackingUrls: the URLs of each VAST event name (creativeView, firstQuartile, exitFullscreen, ...). */
    public VastAgent(Context context, LoaderTask ad, Map<String, List<String>> trackingUrls) {
        // Kept as the application context, so this object does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.ad = ad;
        // A null map becomes an empty one, so send can look up names without a null check.
        this.trackingUrls = trackingUrls == null ? Collections.<String, List<String>>emptyMap() : trackingUrls;
    }

    public LoaderTask getAd() {
        return ad;
    }

    public boolean isDetailShown() {
        return detailShown;
    }

    public void reportEvent(VastEvent event, int totalLength, long position) {
        send(event.vastName);
    }

    public void reportProgress(int totalLength, int position) {
        send(VastEvent.PROGRESS.vastName);
    }

    public void reportInterrupted() {
        send(VastEvent.CLOSE.vastName);
    }

    public void reportComplete(int totalLength) {
        send(VastEvent.COMPLETE.vastName);
    }

    public void track(TrackingEvent event) {
        send(event.vastName);
    }

    public void showDetail() {
        detailShown = true;
    }

    public void exitDetail() {
        detailShown = false;
    }

    /** The ad's action on the detail page: its deep link or download page, with click tracking. */
    public void handleDetailAction() {
        // The deep link wins when it is non-empty. For example, an empty deep link with a download
        // URL set opens the download URL.
        String target = !TextUtils.isEmpty(ad.getDeepLink()) ? ad.getDeepLink() : ad.getDownloadUrl();
        if (TextUtils.isEmpty(target)) {
            // With neither link set, no click tracking is sent either.
            return;
        }
        send(VastEvent.CLICK.vastName);
        // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK, since
        // there is no calling activity's task to join.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private void send(String eventName) {
        List<String> urls = trackingUrls.get(eventName);
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    AdLog.error("vast tracking failed: " + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // Closing the response releases its connection; the body is not read.
                    response.close();
                }
            });
        }
    }
}
