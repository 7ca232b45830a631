/*
 * Describes one category or channel and can be sent through a Parcel. The Parcel constructor reads
 * back the six fields writeToParcel writes, the int id first and then five strings. CREATOR
 * rebuilds instances, or arrays of them, for the platform.
 */
package com.jalmelio.application.standard.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One category or channel: id, name, url (or thumbnail address), hot labels, description and count of new items.
 */
public class CateInfo implements BeanInterface, Parcelable {

	/**
	 * Stays 0 for a CateInfo built with the empty constructor and never set.
	 */
	private int id;
	private String name;
	private String url;
	private String labels;
	private String cate_Desc;
	private String cate_Newly;

	public CateInfo() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLabels() {
		return labels;
	}

	public void setLabels(String labels) {
		this.labels = labels;
	}

	public String getCate_Desc() {
		return cate_Desc;
	}

	public void setCate_Desc(String cate_Desc) {
		this.cate_Desc = cate_Desc;
	}

	public String getCate_Newly() {
		return cate_Newly;
	}

	public void setCate_Newly(String cate_Newly) {
		this.cate_Newly = cate_Newly;
	}

	/**
	 * The read order must match writeToParcel exactly. readInt for id must come first, because
	 * moving it after a string would make every following read start at the wrong place.
	 */
	protected CateInfo(Parcel in) {
		id = in.readInt();
		name = in.readString();
		url = in.readString();
		labels = in.readString();
		cate_Desc = in.readString();
		cate_Newly = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(url);
		dest.writeString(labels);
		dest.writeString(cate_Desc);
		dest.writeString(cate_Newly);
	}

	public static final Parcelable.Creator<CateInfo> CREATOR = new Creator<CateInfo>() {
		@Override
		public CateInfo createFromParcel(Parcel in) {
			return new CateInfo(in);
		}

		@Override
		public CateInfo[] newArray(int size) {
			return new CateInfo[size];
		}
	};

}
