package com.jalmelio.wallpaper.part.preview.activity;

/**
 * Receives download updates: a state code plus progress for that state, the close pressed while a
 * download runs, and a preview video that failed to play.
 */
public interface DownloadStateListener {
    void onDownloadStateChanged(int state, float progress);

    void onCloseDuringDownload();

    default void onVideoError() {
    }
}
