/*
 * Holds one album record as eight strings and a long create_time, with getters and setters, and
 * lets it be passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor form a pair that must stay in step: the same nine fields in the same order, eight
 * strings then one long. CREATOR is what the platform calls to rebuild the object, or an array of
 * them, from a parcel.
 */
package com.jalmelio.application.standard.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One album (editor's set of wallpapers) of the old API.
 */
public class AlbumInfoBean implements BeanInterface, Parcelable {

	private String album_id;
	private String title;
	private String desc;
	private String userName;
	private String total;
	private String thumb;
	private String downNum;
	private String date;
	/**
	 * The only numeric field; date beside it is text, and total and downNum are strings too, so a
	 * caller that wants to count with them has to parse them.
	 */
	private long create_time;

	public AlbumInfoBean() {
	}

	public String getAlbum_id() {
		return album_id;
	}

	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getDownNum() {
		return downNum;
	}

	public void setDownNum(String downNum) {
		this.downNum = downNum;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	/**
	 * Reads in exactly the order writeToParcel writes. A field added to one method but not the
	 * other, or moved, shifts every later read, so title would receive desc's text, for example.
	 */
	protected AlbumInfoBean(Parcel in) {
		album_id = in.readString();
		title = in.readString();
		desc = in.readString();
		userName = in.readString();
		total = in.readString();
		thumb = in.readString();
		downNum = in.readString();
		date = in.readString();
		create_time = in.readLong();
	}

	@Override
	public int describeContents() {
		// Zero says the parcel holds no file descriptors, which fits since only strings and a long
		// are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(album_id);
		dest.writeString(title);
		dest.writeString(desc);
		dest.writeString(userName);
		dest.writeString(total);
		dest.writeString(thumb);
		dest.writeString(downNum);
		dest.writeString(date);
		dest.writeLong(create_time);
	}

	public static final Parcelable.Creator<AlbumInfoBean> CREATOR = new Creator<AlbumInfoBean>() {
		@Override
		public AlbumInfoBean createFromParcel(Parcel in) {
			return new AlbumInfoBean(in);
		}

		@Override
		public AlbumInfoBean[] newArray(int size) {
			return new AlbumInfoBean[size];
		}
	};

}
