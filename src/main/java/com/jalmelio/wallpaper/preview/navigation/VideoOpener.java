/*
 * Contract for starting a video from an activity, given its path and data.
 */
package com.jalmelio.wallpaper.preview.navigation;

import android.app.Activity;

import com.jalmelio.wallpaper.part.home.bean.VideoBean;

public interface VideoOpener {

    void startVideo(Activity activity, String videoPath, VideoBean videoBean);
}
