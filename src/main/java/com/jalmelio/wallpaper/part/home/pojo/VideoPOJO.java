/*
 * Video detail part holding share info and a tag list, parcelled so that it can travel inside
 * DetailPOJO.
 */
package com.jalmelio.wallpaper.part.home.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalmelio.wallpaper.part.home.bean.VideoShare;

import java.util.ArrayList;

public class VideoPOJO implements Parcelable {

    public VideoShare share;
    public ArrayList<String> tags;

    public VideoPOJO() {
    }

    /**
     * Reads share first and then the list, the order writeToParcel uses; readArrayList rebuilds
     * the tags from what writeList wrote.
     */
    private VideoPOJO(Parcel in) {
        share = in.readParcelable(VideoShare.class.getClassLoader());
        tags = in.readArrayList(ArrayList.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(share, 1);
        // writeList writes a marker for null, so a null tags field comes back as null.
        dest.writeList(tags);
    }

    public static final Creator<VideoPOJO> CREATOR = new Creator<VideoPOJO>() {
        @Override
        public VideoPOJO createFromParcel(Parcel in) {
            return new VideoPOJO(in);
        }

        @Override
        public VideoPOJO[] newArray(int size) {
            return new VideoPOJO[size];
        }
    };
}
