/*
 * Drives one MediaPlayer on this SurfaceView. setVideo sets the source and starts preparing in the
 * background. start and stop record the wanted state in targetState, but act on the player only
 * after preparation ends. When preparation ends, onPrepared starts playback if start was called
 * earlier. While the video plays, a runnable reports its duration and position every 200 ms. The
 * player is released when the view is detached from its window.
 */
package com.us.imp.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.us.imp.PlayerStateListener;
import com.us.utils.AdLog;

import java.io.IOException;

/**
 * Plays an ad's MP4 through its MediaPlayer on its surface; getTargetState is 3 while it should
 * play, 4 once paused or stopped. Its listener hears the player's status (3 playing, 4 paused,
 * 5 played to its end) and, while it plays, its progress.
 */
public class Mp4Viewer extends SurfaceView implements SurfaceHolder.Callback {
    private final MediaPlayer player = new MediaPlayer();
    private int targetState;
    private boolean prepared;
    private PlayerStateListener listener;

    /**
     * Reposts itself only while the player is playing, so it stops after a pause or the end of the
     * video. It uses listener, which setVideo must have set.
     */
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (player.isPlaying()) {
                listener.onProgress(player.getDuration(), player.getCurrentPosition());
                postDelayed(this, 200);
            }
        }
    };

    public Mp4Viewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Only this callback sets prepared, so start and stop leave the player alone
                // before it runs. A start made earlier is still carried out through targetState.
                prepared = true;
                if (targetState == 3) {
                    start();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onPlayerStateChanged(5);
            }
        });
    }

    /** Loads the video at url; the listener hears the player from then on. */
    public void setVideo(String url, PlayerStateListener listener) {
        // The listener is stored before preparing because onPrepared may call start, and start
        // calls the listener.
        this.listener = listener;
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (IOException e) {
            AdLog.error("video not loaded: " + e.getMessage());
        }
    }

    /** Plays, or plays once prepared. */
    public void start() {
        // targetState is set even when the player isn't prepared yet, so onPrepared can start
        // playback later.
        targetState = 3;
        if (prepared) {
            player.start();
            listener.onPlayerStateChanged(3);
            post(progress);
        }
    }

    public void stop() {
        targetState = 4;
        // Pause is skipped when the player isn't playing, so stopping a video that has ended or
        // not yet started tells the listener nothing. targetState still becomes 4, so onPrepared
        // won't start it.
        if (prepared && player.isPlaying()) {
            player.pause();
            listener.onPlayerStateChanged(4);
        }
    }

    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    public int getTargetState() {
        return targetState;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        player.setDisplay(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The progress runnable is removed before release, so it can't query a released player.
        removeCallbacks(progress);
        player.release();
    }
}
