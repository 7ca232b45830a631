/*
 * Pairs a video part and a wallpaper part and moves both through a Parcel, each through its own
 * Parcelable code.
 */
package com.jalmelio.wallpaper.part.home.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class DetailPOJO implements Parcelable {

    public VideoPOJO video;
    public WallpaperPOJO wallpaper;

    public DetailPOJO() {
    }

    /**
     * Reads video and then wallpaper, the order writeToParcel uses; reversing one side would give
     * each field the other's data.
     */
    private DetailPOJO(Parcel in) {
        video = in.readParcelable(VideoPOJO.class.getClassLoader());
        wallpaper = in.readParcelable(WallpaperPOJO.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A fixed 1 is passed as flags here instead of the incoming flags.
        dest.writeParcelable(video, 1);
        dest.writeParcelable(wallpaper, 1);
    }

    public static final Creator<DetailPOJO> CREATOR = new Creator<DetailPOJO>() {
        @Override
        public DetailPOJO createFromParcel(Parcel in) {
            return new DetailPOJO(in);
        }

        @Override
        public DetailPOJO[] newArray(int size) {
            return new DetailPOJO[size];
        }
    };
}
