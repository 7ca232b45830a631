/*
 * Source url with a duration and a size, flattened into a Parcel as one string and two ints.
 */
package com.jalmelio.wallpaper.part.home.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class V4ItemSrc implements Parcelable {

    public String url;
    public int duration;
    public int size;

    public V4ItemSrc() {
    }

    /**
     * Reads size before duration, which follows the write order rather than the field order; both
     * are ints, so a mismatch would swap the values silently instead of failing.
     */
    private V4ItemSrc(Parcel in) {
        url = in.readString();
        size = in.readInt();
        duration = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(size);
        dest.writeInt(duration);
    }

    public static final Creator<V4ItemSrc> CREATOR = new Creator<V4ItemSrc>() {
        @Override
        public V4ItemSrc createFromParcel(Parcel in) {
            return new V4ItemSrc(in);
        }

        @Override
        public V4ItemSrc[] newArray(int size) {
            return new V4ItemSrc[size];
        }
    };
}
