package com.us.imp.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.VideoView;

/** Plays an ad's MP4; getTargetState is 3 while it should play, 4 once paused or stopped. */
public class Mp4Viewer extends VideoView {
    private int targetState;
    private MediaPlayer player;

    public Mp4Viewer(Context context) {
        super(context);
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                player = mp;
            }
        });
    }

    @Override
    public void start() {
        targetState = 3;
        super.start();
    }

    public void stop() {
        targetState = 4;
        pause();
    }

    public void setVolume(float left, float right) {
        if (player != null) {
            player.setVolume(left, right);
        }
    }

    public int getTargetState() {
        return targetState;
    }
}
