/*
 * Parcelable search config holding placeholder text, a list of search words, a prefix and a top
 * url; MainEntity receives it under the JSON key search.
 */
package com.jalmelio.wallpaper.part.enter.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SearchApiBean implements Parcelable {
    public String placeholder;
    //搜索词
    @SerializedName("hotWords")
    public ArrayList<String> tagwords;
    public String prefix;
    public String topUrl;


    /**
     * Reads placeholder, tagwords, prefix and topUrl in the order writeToParcel writes them.
     */
    protected SearchApiBean(Parcel in) {
        placeholder = in.readString();
        // createStringArrayList pairs with writeStringList; a null list is written as length -1
        // and read back as null.
        tagwords = in.createStringArrayList();
        prefix = in.readString();
        topUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(placeholder);
        dest.writeStringList(tagwords);
        dest.writeString(prefix);
        dest.writeString(topUrl);
    }

    public static final Creator<SearchApiBean> CREATOR = new Creator<SearchApiBean>() {
        @Override
        public SearchApiBean createFromParcel(Parcel in) {
            return new SearchApiBean(in);
        }

        @Override
        public SearchApiBean[] newArray(int size) {
            return new SearchApiBean[size];
        }
    };
}
