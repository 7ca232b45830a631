/*
 * Wraps a share URL so it can be written to and read from an Android Parcel. The parcel carries
 * just the url string.
 */
package com.jalmelio.wallpaper.common.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class SharePOJO implements Parcelable {
    public String url;

    /**
     * Rebuilds the object from a parcel produced by writeToParcel by reading back the single
     * string.
     */
    protected SharePOJO(Parcel in) {
        url = in.readString();
    }

    /**
     * Empty constructor for building the object directly and filling url afterwards.
     */
    public SharePOJO() {

    }

    /**
     * Required by the Parcelable contract; Android calls CREATOR to rebuild single instances and
     * arrays from a parcel.
     */
    public static final Creator<SharePOJO> CREATOR = new Creator<SharePOJO>() {
        @Override
        public SharePOJO createFromParcel(Parcel in) {
            return new SharePOJO(in);
        }

        @Override
        public SharePOJO[] newArray(int size) {
            return new SharePOJO[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(url);
    }

    @Override
    public String toString() {
        return "SharePOJO{" +
                "url='" + url + '\'' +
                '}';
    }
}
