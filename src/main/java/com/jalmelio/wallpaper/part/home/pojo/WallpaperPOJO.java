/*
 * Wallpaper detail part with a theme id, a shareDown value, share info and tags, parcelled
 * alongside VideoPOJO inside DetailPOJO.
 */
package com.jalmelio.wallpaper.part.home.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalmelio.wallpaper.part.home.bean.VideoShare;

import java.util.ArrayList;

public class WallpaperPOJO implements Parcelable {

    public String themeid;
    public String shareDown;

    public VideoShare share;
    public ArrayList<String> tags;

    public WallpaperPOJO() {
    }

    /**
     * Mirrors writeToParcel by reading share and then tags, in that order.
     */
    private WallpaperPOJO(Parcel in) {
        share = in.readParcelable(VideoShare.class.getClassLoader());
        tags = in.readArrayList(ArrayList.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same layout as VideoPOJO: share with a fixed flag of 1, then tags through writeList,
        // where a null list comes back as null.
        dest.writeParcelable(share, 1);
        dest.writeList(tags);
    }

    public static final Creator<WallpaperPOJO> CREATOR = new Creator<WallpaperPOJO>() {
        @Override
        public WallpaperPOJO createFromParcel(Parcel in) {
            return new WallpaperPOJO(in);
        }

        @Override
        public WallpaperPOJO[] newArray(int size) {
            return new WallpaperPOJO[size];
        }
    };
}
