package com.us.imp;

import android.content.Context;

import com.us.ads.api.VideoAd;

/** Drives a video ad beyond its player: a click on the ad opens the ad's detail page. */
public class VideoPlaybackController {
    private final Context context;
    private final VastAgent agent;
    private final VideoAd.Listener listener;
    private boolean shown;

    public VideoPlaybackController(Context context, VastAgent agent, VideoAd.Listener listener) {
        this.context = context;
        this.agent = agent;
        this.listener = listener;
    }

    public void handleClick() {
        VideoAdDetailActivity.start(context, agent, listener);
    }

    public void onShow() {
        if (!shown) {
            shown = true;
            agent.reportEvent(VastAgent.VastEvent.CREATE_VIEW, 0, 0L);
        }
    }

    public void onResume() {
    }
}
