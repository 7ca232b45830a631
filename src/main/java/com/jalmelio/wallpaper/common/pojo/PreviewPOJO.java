/*
 * Carries one preview url through a Parcel. writeToParcel writes the single string, and the Parcel
 * constructor reads it back in the same order, so a new field must be added to both in the same
 * position.
 */
package com.jalmelio.wallpaper.common.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A preview picture of a theme: its url.
 */
public class PreviewPOJO implements Parcelable {
    public String url;

    public PreviewPOJO() {
    }

    protected PreviewPOJO(Parcel in) {
        url = in.readString();
    }

    public static final Creator<PreviewPOJO> CREATOR = new Creator<PreviewPOJO>() {
        @Override
        public PreviewPOJO createFromParcel(Parcel in) {
            return new PreviewPOJO(in);
        }

        @Override
        public PreviewPOJO[] newArray(int size) {
            return new PreviewPOJO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null, and readString then returns null, so an unset url
        // survives the round trip.
        dest.writeString(url);
    }
}
