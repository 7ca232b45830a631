/*
 * Four strings named show, play, down and use, kept with a video and carried as a Parcelable.
 */
package com.jalmelio.wallpaper.part.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoLog implements Parcelable {
    public String show;
    public String play;
    public String down;
    public String use;

    /**
     * Reads in the order writeToParcel writes (show, play, down, use); the two must change
     * together.
     */
    protected VideoLog(Parcel in) {
        show = in.readString();
        play = in.readString();
        down = in.readString();
        use = in.readString();
    }

    public static final Creator<VideoLog> CREATOR = new Creator<VideoLog>() {
        @Override
        public VideoLog createFromParcel(Parcel in) {
            return new VideoLog(in);
        }

        @Override
        public VideoLog[] newArray(int size) {
            return new VideoLog[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(show);
        dest.writeString(play);
        dest.writeString(down);
        dest.writeString(use);
    }
}
