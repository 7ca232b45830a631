/*
 * Parcelable group of four channel entries, commond, category, topic and newest, each a
 * ChannelItemBean; MainEntity receives it under the JSON key channels.
 */
package com.jalmelio.wallpaper.part.enter.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ChannelBean implements Parcelable {
    public ChannelItemBean commond;
    public ChannelItemBean category;
    public ChannelItemBean topic;
    public ChannelItemBean newest;

    /**
     * Reads the four entries in the order writeToParcel writes them; a new field has to go in at
     * the same position on both sides.
     */
    protected ChannelBean(Parcel in) {
        // ChannelItemBean's class loader lets the Parcel locate that class and its CREATOR.
        commond = in.readParcelable(ChannelItemBean.class.getClassLoader());
        category = in.readParcelable(ChannelItemBean.class.getClassLoader());
        topic = in.readParcelable(ChannelItemBean.class.getClassLoader());
        newest = in.readParcelable(ChannelItemBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(commond, flags);
        dest.writeParcelable(category, flags);
        dest.writeParcelable(topic, flags);
        dest.writeParcelable(newest, flags);
    }

    public static final Creator<ChannelBean> CREATOR = new Creator<ChannelBean>() {
        @Override
        public ChannelBean createFromParcel(Parcel in) {
            return new ChannelBean(in);
        }

        @Override
        public ChannelBean[] newArray(int size) {
            return new ChannelBean[size];
        }
    };
}
