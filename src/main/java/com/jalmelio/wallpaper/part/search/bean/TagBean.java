/*
 * Parcelable tag record holding a display name (filled by Gson from the JSON key tag), a search
 * keyword and a target URL. writeToParcel and the Parcel constructor must keep the same field
 * order, and CREATOR is what Android uses to rebuild instances and arrays from a Parcel.
 */
package com.jalmelio.wallpaper.part.search.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TagBean implements Parcelable {

	@SerializedName("tag")
	public String tagname;
	public String keyword;
	public String targetUrl;//跳转目标页

	public TagBean() {
	}

	/**
	 * Reads fields in the same order writeToParcel writes them: tagname, then keyword, then targetUrl.
	 */
	protected TagBean(Parcel in) {
		tagname = in.readString();
		keyword = in.readString();
		targetUrl = in.readString();
	}

	public String getKeyword() {
		return keyword;
	}

	public String getTagname() {
		return tagname;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}


	public void setTagname(String tagname) {
		this.tagname = tagname;
	}

	@Override
	public int describeContents() {
		// 0 because no file descriptors are written into the Parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(tagname);
		dest.writeString(keyword);
		dest.writeString(targetUrl);
	}

	public static final Parcelable.Creator<TagBean> CREATOR = new Creator<TagBean>() {
		@Override
		public TagBean createFromParcel(Parcel source) {
			return new TagBean(source);
		}

		@Override
		public TagBean[] newArray(int size) {
			return new TagBean[size];
		}
	};
}
