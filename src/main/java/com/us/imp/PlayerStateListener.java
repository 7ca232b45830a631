package com.us.imp;

/** What a video ad view hears from its player. */
public interface PlayerStateListener {
    void onPlayerStateChanged(int state);

    void onProgress(int totalLength, int currentPosition);

    void mute();
}
