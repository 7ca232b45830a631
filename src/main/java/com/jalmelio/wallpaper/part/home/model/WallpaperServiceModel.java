/*
 * Carries a name and an integer type between Android components by writing them to a Parcel and
 * reading them back through CREATOR.
 */
package com.jalmelio.wallpaper.part.home.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WallpaperServiceModel implements Parcelable {

	public static final Creator<WallpaperServiceModel> CREATOR = new Creator<WallpaperServiceModel>() {
		@Override
		public WallpaperServiceModel createFromParcel(Parcel in) {
			return new WallpaperServiceModel(in);
		}

		@Override
		public WallpaperServiceModel[] newArray(int size) {
			return new WallpaperServiceModel[size];
		}
	};

	public String name;
	public int type;

	public WallpaperServiceModel(String name, int type) {
		this.name = name;
		this.type = type;
	}

	/**
	 * Fields must be read in the same order writeToParcel writes them, name then type, or values
	 * land in the wrong field.
	 */
	protected WallpaperServiceModel(Parcel in) {
		name = in.readString();
		type = in.readInt();
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	@Override
	public int describeContents() {
		// Zero means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(name);
		parcel.writeInt(type);
	}
}
