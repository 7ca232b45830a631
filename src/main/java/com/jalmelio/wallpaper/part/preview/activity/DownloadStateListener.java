package com.jalmelio.wallpaper.part.preview.activity;

/**
 * Receives download updates: a state code plus progress for that state.
 */
public interface DownloadStateListener {
    void onStateChanged(int state, float progress);

    void onCleared();
}
