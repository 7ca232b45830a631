package com.jalmelio.wallpaper.core.media.player;

import android.app.Activity;
import android.media.MediaPlayer;

/**
 * Plays one video url at a time on a MediaPlayer and reports its states to the listener:
 * showLoading while preparing, hideLoading and onPlay once it runs, onComplete at the end,
 * showError when the url can't be played. The callers hand it no display surface.
 */
public class VideoPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    public interface PlayerListener {
        void onPlay();

        void onComplete();

        void showLoading();

        void hideLoading();

        void showError();
    }

    private MediaPlayer mediaPlayer;
    private PlayerListener listener;
    private boolean prepared;

    public VideoPlayer(Activity activity) {
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void play(String url) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
        }
        mediaPlayer.reset();
        prepared = false;
        if (listener != null) listener.showLoading();
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void pause() {
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void resume() {
        if (mediaPlayer != null && prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            if (listener != null) listener.onPlay();
        }
    }

    public void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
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
    public void onCompletion(MediaPlayer mp) {
        if (listener != null) listener.onComplete();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        prepared = false;
        if (listener != null) {
            listener.hideLoading();
            listener.showError();
        }
        return true;
    }
}
