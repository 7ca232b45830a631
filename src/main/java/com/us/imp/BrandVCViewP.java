/*
 * Plays a video ad inside an inflated layout and turns the player's callbacks into tracking
 * reports and on-screen controls. The constructor registers this view with the Mp4Viewer as its
 * PlayerStateListener, so onPlayerStateChanged and onProgress receive the player's statuses and
 * positions. Those two methods share state, currentPosition, totalLength and resumePending, and
 * between them decide which VastAgent events go out. Taps on skip, learn more, mute, replay and
 * the video surface all arrive at onClick, which first forwards them to any outside click
 * listener. The AdStateListener stays null until setListener is called, and every callback to it
 * is skipped while it is null.
 */
package com.us.imp;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.us.ads.api.AdController;
import com.us.ads.api.AdDrawableIds;
import com.us.ads.api.AdLayoutIds;
import com.us.ads.api.AdViewIds;
import com.us.ads.api.Const;
import com.us.imp.VastAgent.VastEvent;
import com.us.imp.internal.loader.LoaderTask;
import com.us.imp.player.Mp4Viewer;
import com.us.utils.internal.LayoutConfigs;

public class BrandVCViewP extends BrandVCViewBase implements View.OnClickListener, PlayerStateListener {

    private static final String TAG = AdController.class.getSimpleName() + " : " + BrandVCViewP.class.getSimpleName();

    private RelativeLayout replayView;
    private Mp4Viewer mp4Viewer;
    private View endCardView;
    private View closeView;
    /**
     * Posted 100 ms after a mid-playback status 3. It re-reads the viewer's target state at that
     * moment, so resumePending ends up true only if the target has moved off 3 in the meantime.
     */
    private final Runnable hideRunnable = () -> resumePending = mp4Viewer.getTargetState() != 3;
    private boolean pendingWindowShow;
    /**
     * While true, a drop out of status 3 is not reported as an interruption.
     */
    private boolean resumePending;
    private AdController.AdStateListener listener;
    private AdController adPlayer;

    /**
     * Limits CREATE_VIEW to one report per view instance; replay does not reset it.
     */
    private boolean createViewSent;
    private TextView sponsoredView;
    private TextView countDownView;
    private TextView skipView;
    private ImageButton muteButton;
    private TextView learnMoreView;
    private ProgressBar progressBar;
    private boolean muted;
    /**
     * Milliseconds, like currentPosition: onProgress divides both by 1000, and onClick compares
     * the position with skipOffsetSeconds * 1000.
     */
    private int totalLength;
    private int currentPosition;
    private VideoPlaybackController videoController;
    private OnClickListener viewClickListener;
    private VastAgent vastAgent;
    private int skipOffsetSeconds;
    private boolean skippable;

    /**
     * Last status seen by onPlayerStateChanged. The mute toggle and the countdown read it, and it
     * is overwritten only after the new status has been compared with it.
     */
    private int state;
    private LayoutConfigs layoutConfig;

    /**
     * Builds the view from its layout and starts the ad's video. With its videoController, resume
     * leaves the player alone; the video goes on when the ad's detail page is closed.
     */
    public BrandVCViewP(Context context, AdController adPlayer, LoaderTask ad) {
        super(context);
        inflate(context, AdLayoutIds.brand_vc_video, this);
        this.adPlayer = adPlayer;
        this.layoutConfig = new LayoutConfigs();
        this.vastAgent = new VastAgent(context, ad, null);
        // The controller is given startVideo as a callback, so it can restart playback on its own.
        this.videoController = new VideoPlaybackController(context, vastAgent, this::startVideo);
        this.replayView = (RelativeLayout) findViewById(AdViewIds.brand_vc_replay_layout);
        this.endCardView = findViewById(AdViewIds.brand_vc_mp4_viewer_cover);
        this.closeView = findViewById(AdViewIds.brand_vc_mp4_viewer_shadow);
        this.sponsoredView = (TextView) findViewById(AdViewIds.brand_vc_sponsored_view);
        this.countDownView = (TextView) findViewById(AdViewIds.brand_vc_button_seconds);
        this.skipView = (TextView) findViewById(AdViewIds.button_skip);
        this.muteButton = (ImageButton) findViewById(AdViewIds.brand_vc_button_mute_unmute);
        this.learnMoreView = (TextView) findViewById(AdViewIds.brand_vc_button_learn_more);
        this.progressBar = (ProgressBar) findViewById(AdViewIds.brand_vc_progress_bar);
        this.mp4Viewer = (Mp4Viewer) findViewById(AdViewIds.brand_vc_mp4_viewer);
        // The replay button has no field; it is looked up here only to attach the click listener.
        for (View view : new View[]{skipView, learnMoreView, muteButton, findViewById(AdViewIds.brand_vc_replay_button), mp4Viewer}) {
            view.setOnClickListener(this);
        }
        // Registering this view before start is what routes the first status and progress
        // callbacks to it.
        this.mp4Viewer.setVideo(ad.getVideoUrl(), this);
        this.startVideo();
    }

    @Override
    public View getCountDownVIew() {
        return this.countDownView;
    }

    @Override
    public View getLearnMoreView() {
        return this.learnMoreView;
    }

    @Override
    public View getMuteView() {
        return this.muteButton;
    }

    @Override
    public View getProgressBarView() {
        return this.progressBar;
    }

    @Override
    public View getReplayView() {
        return this.replayView;
    }

    @Override
    public View getSkipView() {
        return this.skipView;
    }

    @Override
    public View getSponsoredView() {
        return this.sponsoredView;
    }

    @Override
    public VastAgent getVastAgent() {
        return this.vastAgent;
    }

    public final void mute() {
        if (muted) {
            return;
        }

        this.mp4Viewer.setVolume(0.f, 0.f);
        this.muted = true;

        muteButton.setImageResource(AdDrawableIds.brand_volume_off);

        this.vastAgent.reportEvent(VastEvent.MUTE, totalLength, currentPosition);

    }

    @Override
    public void onClick(View view) {
        if (this.viewClickListener != null) {
            this.viewClickListener.onClick(view);
        }

        int id = view.getId();
        if (id == AdViewIds.button_skip) {
            // Skip acts only when the controller reports muted or playback has passed the skip
            // offset; for example, with skipOffsetSeconds 5, currentPosition must reach 5000.
            if (this.adPlayer.isMuted() || currentPosition >= skipOffsetSeconds * 1000) {
                if (this.listener != null) {
                    this.listener.onAdStart();
                }

                if (!skippable) {
                    this.vastAgent.reportEvent(VastEvent.SKIP, totalLength, currentPosition);
                } else {
                    this.stopVideo();
                }
            }
        } else if (id == AdViewIds.brand_vc_button_learn_more) {
            openLearnMore();
        } else if (id == AdViewIds.brand_vc_button_mute_unmute) {
            // The toggle works only while the last status is 3; taps at other times are ignored.
            if (state == 3) {
                if (muted) {
                    this.unmute();
                } else {
                    this.mute();
                }
            }
        } else if (id == AdViewIds.brand_vc_replay_button) {
            // Removing the pending hideRunnable keeps the previous run from setting resumePending
            // after the restart. Resetting currentPosition to 0 lets onProgress accept the
            // restart's early positions and makes the next status 3 clear resumePending.
            this.removeCallbacks(hideRunnable);
            this.currentPosition = 0;
            endCardView.setVisibility(View.GONE);
            closeView.setVisibility(View.GONE);
            this.startVideo();
            this.applyLayout(replayView, this.layoutConfig.replay, View.GONE);
            this.applyLayout(learnMoreView, this.layoutConfig.learnMore, View.GONE);
            // The mute button reappears only if its rule's showAfterPosition is at or below the
            // reset position of 0.
            this.applyLayout(muteButton, this.layoutConfig.mute, View.VISIBLE);

            if (this.listener != null) {
                this.listener.onAdPause();
            }
        } else if (id == AdViewIds.brand_vc_mp4_viewer) {
            // Tapping the video opens learn more only after the controller reports the ad
            // completed.
            if (this.adPlayer.isCompleted()) {
                this.openLearnMore();
            }
        }
    }

    /**
     * Hands the click to the video controller and then returns true, so openLearnMore ends right
     * after that hand-off.
     */
    private boolean canSkip() {
        this.videoController.handleClick();

        return true;
    }

    @Override
    public final void onPlayerStateChanged(int state) {
        Log.d(TAG, "onStateInUiThread: state = " + state);

        // Status 3 at position 0 clears resumePending. Mid-playback, hideRunnable is posted after
        // 100 ms when the viewer also targets 3; it then clears resumePending, or sets it if the
        // viewer no longer targets 3. Otherwise resumePending is set, which suppresses the
        // interruption report below.
        if (state == 3) {
            if (this.currentPosition == 0) {
                resumePending = false;
            } else if (mp4Viewer.getTargetState() == 3) {
                this.postDelayed(hideRunnable, 100);
            } else {
                resumePending = true;
            }
        }

        // An interruption needs a previous status of 3, no pending resume, and a new status of 8,
        // 4, 7 or 6. The inner check also requires a position past 0 that is not equal to the
        // length, so a stop at 15000 of 15000 is not reported.
        if (this.state == 3 && !resumePending
                && (state == 8 || state == 4
                        || state == 7 || state == 6)) {
            if (this.totalLength != this.currentPosition && this.currentPosition > 0) {
                this.vastAgent.reportInterrupted();
            }
        }

        // Status 5 reports completion with the full length and tells the listener that the ad
        // ended.
        if (state == 5) {
            this.vastAgent.reportComplete(totalLength);
            if (this.listener != null) {
                this.listener.onAdEnd();
            }
        }

        // Stored last so that the checks above compare the new status with the previous one.
        this.state = state;

    }

    @Override
    public final void onProgress(int totalLength, int currentPos) {
        Log.d(TAG, "onProgressInUiThread: totalLength = " + totalLength + "; currentPosition = " + currentPos);

        // The length is taken from every report, even from those whose position is dropped below.
        this.totalLength = totalLength;

        // Once playback has a position, a lower one is dropped, so currentPosition only moves
        // forward.
        if (this.currentPosition != 0 && currentPos < this.currentPosition) {
            return;
        }

        // From position 0, the first accepted report must be at most 500 ms. A first report of 800
        // is dropped, and later reports above 500 are dropped too while the position stays 0.
        if (this.currentPosition == 0 && currentPos > 500) {
            return;
        }

        this.currentPosition = currentPos;

        // Bands come from the fraction played. With a length of 20000, position 6000 gives 0.3 and
        // FIRSTQUARTILE, 12000 gives 0.6 and MIDPOINT, and 16000 gives 0.8 and THIRDQUARTILE;
        // below 0.25 nothing is sent. This method sends the event on every report inside its band,
        // not just once.
        if (this.totalLength > 0 && currentPos > 0) {
            float watched = (currentPos * 1.f) / 1000;
            float total = (totalLength * 1.f) / 1000;
            float rate = watched / total;

            if (rate >= 0.25 && rate < 0.5) {
                this.vastAgent.reportEvent(VastEvent.FIRSTQUARTILE, totalLength, currentPos);
            }
            else if (rate >= 0.5 && rate < 0.75) {
                this.vastAgent.reportEvent(VastEvent.MIDPOINT, totalLength, currentPos);
            }
            else if (rate >= 0.75 && rate <= 1) {
                this.vastAgent.reportEvent(VastEvent.THIRDQUARTILE, totalLength, currentPos);
            }
        }

        if (!this.createViewSent) {
            this.createViewSent = true;
            this.vastAgent.reportEvent(VastEvent.CREATE_VIEW, this.totalLength, 0L);
        }

        // While the last status is 3 or 5, progress is reported and left stays 0, so the countdown
        // is left untouched. Otherwise left is skipOffsetSeconds minus whole seconds played: an
        // offset of 5 at position 2300 gives 5 - 2 = 3, shown as "3s". Position 0 gives -1, and
        // nothing is shown.
        int left = 0;
        if (this.state == 3 || this.state == 5) {
            this.vastAgent.reportProgress(totalLength, currentPos);
        } else {
            if (currentPos == 0) {
                left = -1;
            } else {
                left = this.skipOffsetSeconds - currentPos / 1000;
            }
        }


        if (left > 0) {
            this.countDownView.setText(String.format("%ds", left));
            applyLayout(this.countDownView, this.layoutConfig.countDown, View.VISIBLE);
        }

        // The maximum is reset on every report, so the bar follows any change in length.
        if (totalLength > 0) {
            this.progressBar.setMax(totalLength);
            this.progressBar.setProgress(currentPos);
        }
    }

    private void openLearnMore() {
        if (this.canSkip()) {
            return;
        }
    }

    @Override
    public final void pause() {
        Log.d(TAG, "onPause: ");
        this.stopVideo();
    }

    @Override
    public final void resume() {
        Log.d(TAG, "onResume: ");
        if (this.videoController != null) {
            this.videoController.onResume();
            return;
        }

        if (this.totalLength == 0 || this.currentPosition < 0) {
            this.startVideo();
        } else if (this.currentPosition > 0 && this.currentPosition >= 0) {
            applyLayout(this.replayView, this.layoutConfig.replay, View.VISIBLE);
            applyLayout(this.muteButton, this.layoutConfig.mute, View.GONE);
            applyLayout(this.skipView, this.layoutConfig.skip, View.GONE);
            this.canSkip();
        }
    }

    private void startVideo() {
        Log.d(TAG, "startMp4: ");

        if (mp4Viewer != null) {
            mp4Viewer.start();
        }
    }

    private void stopVideo() {
        Log.d(TAG, "stopMp4: ");
        if (mp4Viewer != null) {
            mp4Viewer.stop();
        }
    }

    @Override
    public void setVideoAspectRatio(float ratio) {
    }

    public final void unmute() {
        if (!this.muted) {

            // When already unmuted, this re-applies the ratio of current to maximum volume without
            // changing the icon or sending a report.
            float volume = AdUtils.getCurrentVolume(this.getContext()) / AdUtils.getMaxVolume(this.getContext());
            this.mp4Viewer.setVolume(volume, volume);
            return;
        }


        float volume = AdUtils.getCurrentVolume(this.getContext()) / AdUtils.getMaxVolume(this.getContext());
        mp4Viewer.setVolume(volume, volume);

        // The view stays muted if the ratio is 0, so the icon change and the UNMUTE report happen
        // only at a nonzero volume.
        this.muted = !(volume > 0);

        if (!this.muted) {
            muteButton.setImageResource(AdDrawableIds.brand_volume_on);

            this.vastAgent.reportEvent(VastEvent.UNMUTE, totalLength, currentPosition);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        Log.d(TAG, "onWindowVisibilityChanged: visibility = " + visibility);
        if (visibility == VISIBLE) {
            if (pendingWindowShow) {
                pendingWindowShow = false;
                this.adPlayer.trackEvent(Const.Event.GET_VIEW, 0, 0L);
                if (this.videoController != null) {
                    this.videoController.onShow();
                } else {
                    if (this.listener != null) {
                        this.listener.onAdEnd();
                    }
                }
            }
        }

    }

    /**
     * Does nothing for a null view or rule. A disabled rule hides the view and leaves its margins
     * alone. VISIBLE is applied only once currentPosition reaches showAfterPosition, while other
     * visibilities apply at once. A margin of -1 keeps the current value: a rule with left -1 and
     * top 12 keeps the left margin and sets top to 12. The cast expects RelativeLayout params.
     */
    private void applyLayout(View view, LayoutRule layoutConfig, int defaultVisible) {
        if (view == null) {
            return;
        }

        if (layoutConfig == null) {
            return;
        }

        if (!layoutConfig.enabled) {
            view.setVisibility(View.GONE);
            return;
        }

        if (defaultVisible == View.VISIBLE) {
            if (this.currentPosition >= layoutConfig.showAfterPosition) {
                view.setVisibility(defaultVisible);
            }
        } else {
            view.setVisibility(defaultVisible);
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (lp != null) {
            lp.setMargins(
                    layoutConfig.leftMargin == -1 ? lp.leftMargin : layoutConfig.leftMargin,
                    layoutConfig.topMargin == -1 ? lp.topMargin : layoutConfig.topMargin,
                    layoutConfig.rightMargin == -1 ? lp.rightMargin : layoutConfig.rightMargin,
                    layoutConfig.bottomMargin == -1 ? lp.bottomMargin : layoutConfig.bottomMargin);
        }
    }

    public void setListener(AdController.AdStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void setOnViewClickListener(OnClickListener listener) {
        this.viewClickListener = listener;
    }
}
