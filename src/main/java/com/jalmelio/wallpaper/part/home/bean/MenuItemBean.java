/*
 * Menu category entry read from JSON, with url filled from the targetUrl key, and passed between
 * Android components as a Parcelable.
 */
package com.jalmelio.wallpaper.part.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MenuItemBean implements Parcelable {

    public String id;

    public String icon;

    public String name;

    @SerializedName("targetUrl")
    public String url;

    public String cover;

    /**
     * Reads the five strings in the same order writeToParcel writes them; changing one order
     * without the other shifts every field to the wrong name.
     */
    protected MenuItemBean(Parcel in) {
        id = in.readString();
        icon = in.readString();
        name = in.readString();
        url = in.readString();
        cover = in.readString();
    }

    public static final Creator<MenuItemBean> CREATOR = new Creator<MenuItemBean>() {
        @Override
        public MenuItemBean createFromParcel(Parcel in) {
            return new MenuItemBean(in);
        }

        @Override
        public MenuItemBean[] newArray(int size) {
            return new MenuItemBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(icon);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(cover);
    }
}
