/*
 * Drives the overlay of a branded video ad. Playback callbacks (onProgress, onDownloadStatus)
 * update the shared position, length and player state, send VAST tracking through vastAgent, and
 * refresh the countdown and the progress bar. onClick dispatches clicks on skip, learn more, mute,
 * replay and the video by view id, after an optional external listener has seen them. Each
 * control's visibility and margins come from LayoutRule entries in layoutConfigs through
 * applyLayoutConfig. Replay resets currentPosition to zero, and the progress guards rely on that
 * to accept a restarted stream.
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
import com.us.ads.api.AdViewIds;
import com.us.ads.api.Const;
import com.us.imp.player.Mp4Viewer;
import com.us.utils.internal.LayoutConfigs;

public class BrandVCViewL extends BrandVCViewBase implements View.OnClickListener, AdListener {
    /**
     * When true, the next time the window turns visible a single GET_VIEW event is tracked and
     * this flag is cleared.
     */
    private boolean viewEventPending;

    private AdController adTracker;
    private TextView skipButton, learnMoreButton;
    private TextView countDownView;
    private ImageButton muteButton;
    private TextView sponsoredTextView;
    private ProgressBar progressBar;
    private View.OnClickListener viewClickListener;
    /**
     * Both values are in milliseconds, since the position is divided by 1000 to compare it with
     * skipOffsetSeconds.
     */
    private int totalLength, currentPosition;
    /**
     * Skip is allowed once the position reaches this many seconds, and the countdown shows the
     * seconds left until then.
     */
    private int skipOffsetSeconds;

    private boolean muted;
    private boolean skippable;
    /**
     * Makes sure CREATE_VIEW is tracked only on the first accepted progress update.
     */
    private boolean createViewSent;
    private AspectRatioRelativeLayout videoContainer;
    private Mp4Viewer mp4Viewer;
    private VideoPlaybackController playbackController;

    private View endCardView;
    private RelativeLayout replayView;
    private View resultView;
    private LayoutConfigs layoutConfigs;

    /**
     * Last state passed to onDownloadStatus. The mute handler treats 3 as playing, and progress is
     * tracked for 3 or 5.
     */
    private int playerState;
    /**
     * While true, onDownloadStatus does not track a stop when playback leaves state 3.
     */
    private boolean waitingForReady;

    private VastAgent vastAgent;

    private AdController.AdStateListener listener;

    /**
     * A rule with visible false always hides the view as GONE, whatever visibility is asked for. A
     * margin of -1 in the rule keeps the existing margin: for example, rule.leftMargin -1 with
     * params.leftMargin 8 leaves 8.
     */
    private void applyLayoutConfig(final View view, final LayoutRule rule, final int visibility) {
        if (view != null && rule != null) {
            if (rule.visible) {
                // A VISIBLE request made before the rule's position is reached leaves the current
                // visibility unchanged. Other visibilities apply at once.
                if (visibility == View.VISIBLE) {
                    // Only shown once playback has reached the rule's position.
                    if (currentPosition >= rule.showAfterPosition) {
                        view.setVisibility(View.VISIBLE);
                    }
                } else {
                    view.setVisibility(visibility);
                }
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                if (params != null) {
                    final int marginLeft = rule.leftMargin == -1 ? params.leftMargin : rule.leftMargin;
                    final int marginTop = rule.topMargin == -1 ? params.topMargin : rule.topMargin;
                    final int marginRight = rule.rightMargin == -1 ? params.rightMargin : rule.rightMargin;
                    final int marginBottom = rule.bottomMargin == -1 ? params.bottomMargin : rule.bottomMargin;
                    params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
                }
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }


    private boolean checkPlaybackReady() {
        return playbackController != null && playbackController.isReady();
    }

    private void openLearnMore() {
        checkPlaybackReady();
    }

    private static final String TAG = AdController.class.getSimpleName() + " : " + BrandVCViewL.class.getSimpleName();

    private void startMp4() {
        Log.d(TAG, "startMp4: ");
        if (mp4Viewer != null) {
            mp4Viewer.start();
        }
    }

    private void stopMp4() {
        Log.d(TAG, "stopMp4: ");
        if (mp4Viewer != null) {
            mp4Viewer.stop();
        }
    }

    @Override
    public final void onProgress(int totalLength, int currentPosition) {
        Log.d(TAG, "onProgressInUiThread: totalLength = " + totalLength + "; currentPosition = " + currentPosition);

        this.totalLength = totalLength;
        // Once playback has started, a report behind the stored position is dropped, so the
        // progress bar and quartiles never move backwards. totalLength was still updated above.
        if (this.currentPosition != 0 && currentPosition < this.currentPosition) {
            return;
        }
        // While the stored position is 0, only a first report at or below 500 ms is accepted. A
        // first report at 800 ms is dropped, and the position stays 0.
        if (this.currentPosition == 0 && currentPosition > 500) {
            return;
        }
        this.currentPosition = currentPosition;
        if (this.totalLength > 0l && currentPosition > 0) {
            // The divisions by 1000 cancel, so this is position / length. For example, 10000 of
            // 20000 gives 0.5, which tracks MIDPOINT. The quartile event is sent on every update
            // inside its band, and this view keeps no record of what was already sent.
            final float percent = (currentPosition * 1.0f / 1000) / ((totalLength * 1.0f) / 1000);
            if (percent >= 0.25f && percent < 0.5f) {
                vastAgent.trackEvent(VastAgent.VastEvent.FIRSTQUARTILE, totalLength, currentPosition);
            } else if (percent >= 0.5f && percent < 0.75f) {
                vastAgent.trackEvent(VastAgent.VastEvent.MIDPOINT, totalLength, currentPosition);
            } else if (percent >= 0.75f && percent <= 1.0f) {
                vastAgent.trackEvent(VastAgent.VastEvent.THIRDQUARTILE, totalLength, currentPosition);
            }
        }

        if (!createViewSent) {
            createViewSent = true;
            vastAgent.trackEvent(VastAgent.VastEvent.CREATE_VIEW, this.totalLength, 0l);
        }

        if (playerState == 3 || playerState == 5) {
            vastAgent.trackProgress(totalLength, currentPosition);
        }

        if (currentPosition != 0) {
            // With skipOffsetSeconds 5 and a position of 2300 ms, this gives 5 − 2 = 3 and shows
            // "3s". From 5000 ms on, the text is no longer updated here.
            final int countDown = skipOffsetSeconds - currentPosition / 1000;
            if (countDown > 0) {
                countDownView.setText(String.format("%ds", countDown));
                applyLayoutConfig(countDownView, layoutConfigs.countDownRule, View.VISIBLE);
            }
        }

        if (this.totalLength > 0) {
            progressBar.setMax(this.totalLength);
            progressBar.setProgress(currentPosition);
        }
    }

    /**
     * Pausing only stops the mp4 viewer; the position and counters are kept.
     */
    @Override
    public final void pause() {
        Log.d(TAG, "onPause: ");
        stopMp4();
    }

    /**
     * Without a playback controller: a known length and a position past 0 show replay and hide
     * mute and skip; a length of 0 restarts the mp4; a known length with position 0 changes
     * nothing.
     */
    @Override
    public final void resume() {
        Log.d(TAG, "onResume: ");
        if (playbackController != null) {
            playbackController.resume();
        } else {
            if (totalLength != 0 && currentPosition >= 0) {
                if (currentPosition > 0 && currentPosition >= 0) {
                    applyLayoutConfig(this.replayView, this.layoutConfigs.replayRule, View.VISIBLE);
                    applyLayoutConfig(this.muteButton, this.layoutConfigs.muteRule, View.GONE);
                    applyLayoutConfig(this.skipButton, this.layoutConfigs.skipRule, View.GONE);
                    checkPlaybackReady();
                }
            } else {
                startMp4();
            }
        }
    }

    @Override
    public final void onDownloadStatus(int state) {
        Log.d(TAG, "onStateInUiThread: state = " + state);

        // State 3 at position 0 means a fresh start, so waiting is cleared. Mid-stream, if the
        // viewer also targets state 3, the flag is re-checked after 100 ms; otherwise it is set at
        // once.
        if (state == 3) {
            if (currentPosition == 0) {
                waitingForReady = false;
            } else if (mp4Viewer.getTargetState() == 3) {
                postDelayed(stateCheckRunnable, 100l);
            } else {
                waitingForReady = true;
            }
        }

        // playerState still holds the previous state here, so this tracks a stop only when leaving
        // state 3 into 4, 6, 7 or 8 part-way through, meaning the position is above 0 and short of
        // the length.
        if (playerState == 3 && !waitingForReady) {
            if (state == 8
                    || state == 4
                    || state == 7
                    || state == 6) {
                if (totalLength != currentPosition && currentPosition > 0) {
                    vastAgent.trackStop();
                }
            }
        }

        if (state == 5) {
            vastAgent.trackComplete(totalLength);
        }

        // Stored last so the checks above compare against the previous state.
        playerState = state;
    }

    /**
     * Runs 100 ms after a mid-stream state 3. It keeps waiting set unless the viewer's target
     * state is still 3. onClick removes it on replay so a pending check cannot change the flag
     * after a restart.
     */
    private final Runnable stateCheckRunnable = () -> waitingForReady = mp4Viewer.getTargetState() != 3;

    @Override
    public View getCountDownVIew() {
        return countDownView;
    }

    @Override
    public View getLearnMoreView() {
        return learnMoreButton;
    }

    @Override
    public View getMuteView() {
        return muteButton;
    }

    @Override
    public View getProgressBarView() {
        return progressBar;
    }

    @Override
    public View getReplayView() {
        return replayView;
    }

    @Override
    public View getSkipView() {
        return skipButton;
    }

    @Override
    public View getSponsoredView() {
        return sponsoredTextView;
    }

    @Override
    public VastAgent getVastAgent() {
        return vastAgent;
    }

    /**
     * A second call while already muted returns early, so MUTE is tracked once per mute.
     */
    public final void mute() {
        if (muted) {
            return;
        }

        mp4Viewer.setVolume(0, 0);
        muted = true;
        muteButton.setImageResource(AdDrawableIds.brand_volume_off);

        vastAgent.trackEvent(VastAgent.VastEvent.MUTE, totalLength, currentPosition);
    }

    public final void unmute() {
        // When not muted, this only re-applies the current system volume ratio, with no icon
        // change or tracking.
        if (!muted) {
            float volume = AdUtils.getCurrentVolume(getContext()) / AdUtils.getMaxVolume(getContext());
            mp4Viewer.setVolume(volume, volume);
            return;
        }

        final float volume = AdUtils.getCurrentVolume(getContext()) / AdUtils.getMaxVolume(getContext());
        mp4Viewer.setVolume(volume, volume);
        // A system volume of zero leaves the view muted, and no UNMUTE event is sent.
        muted = volume > 0 ? false : true;
        if (!muted) {
            muteButton.setImageResource(AdDrawableIds.brand_volume_on);
            vastAgent.trackEvent(VastAgent.VastEvent.UNMUTE, totalLength, currentPosition);
        }
    }

    @Override
    public void onClick(View view) {
        if (viewClickListener != null) {
            viewClickListener.onClick(view);
        }

        final int id = view.getId();
        if (id == AdViewIds.button_skip) {
            // For example, with skipOffsetSeconds 5, skip becomes active from 5000 ms, or at any
            // time while adTracker reports muted.
            if (adTracker.isMuted() || currentPosition >= 1000 * skipOffsetSeconds) {
                if (listener != null) {
                    listener.onAdStart();
                }

                if (!skippable) {
                    vastAgent.trackEvent(VastAgent.VastEvent.SKIP, totalLength, currentPosition);
                } else {
                    stopMp4();
                }
            }
        } else if (id == AdViewIds.brand_vc_button_learn_more) {
            openLearnMore();
        } else if (id == AdViewIds.brand_vc_button_mute_unmute) {
            // The mute toggle only reacts while the last player state is 3.
            final boolean playing = playerState == 3;
            if (playing) {
                if (muted) {
                    unmute();
                } else {
                    mute();
                }
            }
        } else if (id == AdViewIds.brand_vc_replay_button) {
            // Cancelling the pending state check and zeroing the position lets onProgress accept
            // the restarted stream's early reports.
            removeCallbacks(stateCheckRunnable);
            currentPosition = 0;
            endCardView.setVisibility(View.GONE);
            resultView.setVisibility(View.GONE);

            startMp4();

            applyLayoutConfig(this.replayView, this.layoutConfigs.replayRule, View.GONE);
            applyLayoutConfig(this.learnMoreButton, this.layoutConfigs.learnMoreRule, View.GONE);
            // With the position just reset to 0, the mute button only appears if its rule's
            // showAfterPosition is 0 or less.
            applyLayoutConfig(this.muteButton, this.layoutConfigs.muteRule, View.VISIBLE);

            if (this.listener != null) {
                listener.onAdPause();
            }
        } else if (id == AdViewIds.brand_vc_mp4_viewer) {
            // A tap on the video opens learn more only after adTracker reports the ad completed.
            if (this.adTracker.isCompleted()) {
                this.openLearnMore();
            }
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        Log.d(TAG, "onWindowVisibilityChanged: visibility = " + visibility);
        // The GET_VIEW event and the controller or listener notice fire only once, on the first
        // visible change while pending.
        if (visibility == View.VISIBLE && viewEventPending) {
            viewEventPending = false;
            adTracker.trackEvent(Const.Event.GET_VIEW, 0, 0l);
            if (playbackController != null) {
                playbackController.onViewShown();
            } else {
                if (listener != null) {
                    listener.onAdEnd();
                }
            }
        }
        // Runs on every visibility change, visible or not. The container requests a new layout
        // only when the value differs from its current ratio.
        setVideoAspectRatio(this.adTracker.getVolume());
    }

    public void setListener(AdController.AdStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void setOnViewClickListener(View.OnClickListener listener) {
        this.viewClickListener = listener;
    }

    @Override
    public void setVideoAspectRatio(float aspectRatio) {
        videoContainer.setAspectRatio(aspectRatio);
    }

    protected BrandVCViewL(Context context) {
        super(context);
    }

}
