/*
 * Sets a video as the wallpaper. WallpaperHelper builds an intent from the path and video data,
 * and the intent is started only when the helper returns one, so a null intent does nothing.
 */
package com.jalmelio.wallpaper.preview.navigation;

import android.app.Activity;
import android.content.Intent;

import com.jalmelio.wallpaper.permission.WallpaperHelper;
import com.jalmelio.wallpaper.part.home.bean.VideoBean;

public class DefaultVideoOpener implements VideoOpener {

    @Override
    public void startVideo(Activity activity, String videoPath, VideoBean videoBean) {
        Intent intent = WallpaperHelper.setVideoWallpaper(activity, videoPath, videoBean);
        if (intent != null) {
            WallpaperHelper.startActivitySafely(activity, intent, 0);
        }
    }
}
