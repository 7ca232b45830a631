/*
 * Abstract RelativeLayout base for a branded video ad view. Subclasses hand out each overlay
 * control, the VastAgent and an aspect-ratio setter. The click listener, pause and resume hooks do
 * nothing unless a subclass overrides them.
 */
package com.us.imp;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class BrandVCViewBase extends RelativeLayout {
    public BrandVCViewBase(Context context) {
        super(context);
    }

    public abstract View getCountDownVIew();

    public abstract View getLearnMoreView();

    public abstract View getMuteView();

    public abstract View getProgressBarView();

    public abstract View getReplayView();

    public abstract View getSkipView();

    public abstract View getSponsoredView();

    public abstract VastAgent getVastAgent();

    public void setOnViewClickListener(View.OnClickListener listener) {
    }

    public abstract void setVideoAspectRatio(float aspectRatio);

    public void pause() {
    }

    public void resume() {
    }
}
