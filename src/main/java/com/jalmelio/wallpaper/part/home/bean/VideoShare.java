package com.jalmelio.wallpaper.part.home.bean;

import android.os.Parcel;

import com.jalmelio.wallpaper.common.pojo.SharePOJO;

/**
 * Share data of a video or wallpaper: the page url that a share sends. Items the server sends
 * without one get the default page of their id.
 */
public class VideoShare extends SharePOJO {

    private static final String SHARE_HOST = "http://share.example/wallpaper";

    public VideoShare() {
    }

    protected VideoShare(Parcel in) {
        super(in);
    }

    public static VideoShare getDefault(String id) {
        VideoShare share = new VideoShare();
        share.url = SHARE_HOST + "/video/" + id;
        return share;
    }

    public static VideoShare getWallpaperDefault(String id) {
        VideoShare share = new VideoShare();
        share.url = SHARE_HOST + "/wallpaper/" + id;
        return share;
    }

    public static final Creator<VideoShare> CREATOR = new Creator<VideoShare>() {
        @Override
        public VideoShare createFromParcel(Parcel in) {
            return new VideoShare(in);
        }

        @Override
        public VideoShare[] newArray(int size) {
            return new VideoShare[size];
        }
    };
}
