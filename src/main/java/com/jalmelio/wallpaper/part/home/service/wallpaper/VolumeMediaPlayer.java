package com.jalmelio.wallpaper.part.home.service.wallpaper;

import android.media.MediaPlayer;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * Remembers the last volume set, since MediaPlayer offers no getter. It reads 0 until setVolume is
 * first called.
 */
class VolumeMediaPlayer extends MediaPlayer {
    private float volume;

    VolumeMediaPlayer() {
    }

    public float getVolume() {
        return this.volume;
    }

    @Override
    public void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
        super.setDataSource(fd, offset, length);
        //画面按比例裁剪铺满
        try {
            // Crop-to-fill scaling. A failure is logged and playback keeps the default mode.
            this.setVideoScalingMode(VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setVolume(float left, float right) {
        super.setVolume(left, right);
        // Average of both channels, e.g. 1.0 and 0.0 gives 0.5.
        this.volume = (left + right) * 0.5f;
    }
}
