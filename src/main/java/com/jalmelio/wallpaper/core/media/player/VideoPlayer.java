/*
 * Each play call releases any earlier MediaPlayer and builds a new one that prepares
 * asynchronously. This object receives that player's prepared, error, completion and info
 * callbacks and turns them into listener calls. The prepared flag is set in onPrepared and cleared
 * by errors, reset and release. pause, resume and isPlaying check it, so they never act on a
 * player that is not ready. The listener may be null, in which case events are dropped.
 */
package com.jalmelio.wallpaper.core.media.player;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Plays one video at a time with the platform MediaPlayer, looping, and reports loading, start,
 * end and errors to its listener. The picture goes to the first SurfaceView the activity shows,
 * if it shows one.
 */
public class VideoPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener {

    public interface PlayerListener {
        void onPlay();

        void onComplete();

        void showLoading();

        void hideLoading();

        void showError();
    }

    private final Activity activity;
    private PlayerListener listener;
    private MediaPlayer mediaPlayer;
    private boolean prepared;

    public VideoPlayer(Activity activity) {
        this.activity = activity;
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void play(String url) {
        // Releasing first keeps one native player at a time and clears prepared for the new url.
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setLooping(true);
        // A display is set only if that surface already exists and is valid; otherwise the player
        // gets no display.
        SurfaceView surface = findSurface(activity.getWindow().getDecorView());
        if (surface != null && surface.getHolder().getSurface() != null && surface.getHolder().getSurface().isValid()) {
            mediaPlayer.setDisplay(surface.getHolder());
        }
        if (listener != null) listener.showLoading();
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A bad url or state goes down the same path as a playback error, so the listener
            // hears hideLoading and then showError.
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * Depth-first search with the first child first; returns the first SurfaceView met, or null.
     */
    private static SurfaceView findSurface(View view) {
        if (view instanceof SurfaceView) return (SurfaceView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SurfaceView found = findSurface(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    public void pause() {
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) mediaPlayer.pause();
    }

    public void resume() {
        if (mediaPlayer != null && prepared && !mediaPlayer.isPlaying()) mediaPlayer.start();
    }

    public void reset() {
        // reset keeps the MediaPlayer object but clears prepared, so pause and resume do nothing
        // until the next play.
        if (mediaPlayer != null) mediaPlayer.reset();
        prepared = false;
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        mp.start();
        if (listener != null) {
            listener.hideLoading();
            listener.onPlay();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        prepared = false;
        if (listener != null) {
            listener.hideLoading();
            listener.showError();
        }
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (listener != null) listener.onComplete();
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Buffering start and end map to showLoading and hideLoading; returning false leaves the
        // info unhandled.
        if (listener == null) return false;
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) listener.showLoading();
        else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) listener.hideLoading();
        return false;
    }
}
