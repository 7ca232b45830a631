/*
 * Carries a list item's picture url and pixel size as a Parcelable. The parcel constructor reads
 * the fields in the order writeToParcel writes them (url, width, height), so the two must change
 * together.
 */
package com.jalmelio.wallpaper.part.home.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The picture of a list item: url and its size in pixels.
 */
public class V4ItemCover implements Parcelable {
    public String url;
    public int width;
    public int height;

    public V4ItemCover() {
    }

    protected V4ItemCover(Parcel in) {
        url = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Creator<V4ItemCover> CREATOR = new Creator<V4ItemCover>() {
        @Override
        public V4ItemCover createFromParcel(Parcel in) {
            return new V4ItemCover(in);
        }

        @Override
        public V4ItemCover[] newArray(int size) {
            return new V4ItemCover[size];
        }
    };
}
