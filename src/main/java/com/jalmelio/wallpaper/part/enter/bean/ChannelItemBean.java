/*
 * One channel entry, made of a name, a target url and a toast text, parceled as three strings.
 */
package com.jalmelio.wallpaper.part.enter.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ChannelItemBean implements Parcelable {

    public String name;
    public String targetUrl;
    public String toast;

    /**
     * The read order name, targetUrl, toast has to mirror writeToParcel.
     */
    protected ChannelItemBean(Parcel in) {
        name = in.readString();
        targetUrl = in.readString();
        toast= in.readString();
    }

    /**
     * Returns 0 because the contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(targetUrl);
        dest.writeString(toast);
    }

    /**
     * The Parcel rebuilds ChannelBean's entries through this CREATOR.
     */
    public static final Creator<ChannelItemBean> CREATOR = new Creator<ChannelItemBean>() {
        @Override
        public ChannelItemBean createFromParcel(Parcel in) {
            return new ChannelItemBean(in);
        }

        @Override
        public ChannelItemBean[] newArray(int size) {
            return new ChannelItemBean[size];
        }
    };
}
