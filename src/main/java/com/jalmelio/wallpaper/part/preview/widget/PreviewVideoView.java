/*
 * Contract for a preview video view: the host binds a VideoBean with its activity, forwards pause,
 * resume and destroy, queries isPlaying and supplies a download-state listener.
 */
package com.jalmelio.wallpaper.part.preview.widget;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.jalmelio.wallpaper.part.home.bean.VideoBean;
import com.jalmelio.wallpaper.part.preview.activity.DownloadStateListener;

public interface PreviewVideoView {
    void bindVideo(@NonNull Activity activity, @NonNull VideoBean VideoBean);

    void destroy();

    void pause();

    void resume();

    boolean isPlaying();

    void setIPreview(DownloadStateListener iPreview);
}
