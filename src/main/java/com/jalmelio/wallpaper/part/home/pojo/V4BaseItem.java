/*
 * Base item with an id, title, cover and source that moves through a Parcel. The HotThemePOJO and
 * WallpaperPreviewListData items extend it.
 */
package com.jalmelio.wallpaper.part.home.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class V4BaseItem implements Parcelable {
    public String id;
    public String title;
    public V4ItemCover cover;
    public V4ItemSrc src;

    public V4BaseItem() {
    }

    /**
     * Reads id, title, cover and src in exactly the order writeToParcel writes them. The
     * constructor is protected so subclasses can chain to it.
     */
    protected V4BaseItem(Parcel in) {
        id = in.readString();
        title = in.readString();
        cover = in.readParcelable(V4ItemCover.class.getClassLoader());
        src = in.readParcelable(V4ItemSrc.class.getClassLoader());
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        // Nested cover and src are written with their class name so that readParcelable can
        // rebuild them, and either may be null.
        dest.writeParcelable(cover, flags);
        dest.writeParcelable(src, flags);
    }

    public static final Creator<V4BaseItem> CREATOR = new Creator<V4BaseItem>() {
        @Override
        public V4BaseItem createFromParcel(Parcel in) {
            return new V4BaseItem(in);
        }

        @Override
        public V4BaseItem[] newArray(int size) {
            return new V4BaseItem[size];
        }
    };
}
