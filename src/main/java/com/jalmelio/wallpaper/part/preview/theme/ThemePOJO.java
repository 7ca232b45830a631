/*
 * Holds one theme's metadata in public fields and lets Android pass it between components as a
 * Parcelable. writeToParcel writes eleven fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order. Other fields, including the
 * inherited id and status, come back at their Java defaults. toString renders a subset as text.
 */
package com.jalmelio.wallpaper.part.preview.theme;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalmelio.wallpaper.common.pojo.PreviewPOJO;
import com.jalmelio.wallpaper.common.pojo.UniversalImagePOJO;

import java.util.ArrayList;

public class ThemePOJO extends ThemeEntity implements Parcelable {

	 public String title;
	 public int size;
	//应用下载次数
	 public int downNum;
	//应用展示的评分
	 public int grade;
	//应用的包名
	 public String packageName;
	//安装包下载地址
	 public String file;
	 public String desc;
	 public ArrayList<PreviewPOJO> previews;
	//是否收藏
	 public boolean isFavorite;
	 public String filePath;
	 public int isLockerWidget;
	 public String apkStatus;
	 public UniversalImagePOJO cover1;
	 public UniversalImagePOJO cover2;
	 public String downUserApi;
	 public String commentApi;
	 public String shareApi;
	 public int vlocker_color;
	 public String fontId;

	 public String drawable_level;
	
	 //赞
	 public int diggNum;
	 public int createTime;
	 public int cmtNum;
	 public String launcherDown;
	 public String tag;
	 public ArrayList<String> tags;

	// Only the fields below are carried through the parcel
	protected ThemePOJO(Parcel in) {
		title = in.readString();
		size = in.readInt();
		downNum = in.readInt();
		grade = in.readInt();
		packageName = in.readString();
		file = in.readString();
		desc = in.readString();
		// previews is rebuilt with PreviewPOJO.CREATOR to match writeTypedList, and a null list
		// written there comes back null.
		previews = in.createTypedArrayList(PreviewPOJO.CREATOR);
		filePath = in.readString();
		// tag and launcherDown are read last because they are written last, and swapping any two
		// reads would shift every later value.
		tag=in.readString();
		launcherDown=in.readString();
	}

	@Override
	public int describeContents() {
		// Zero marks that the parcel holds no special objects such as file descriptors.
		return 0;
	}

	@Override
	public String toString() {
		// Eight fields are joined with commas, while previews, tags, covers and id are left out.
		StringBuilder sb = new StringBuilder();
		sb.append("title=");
		sb.append(title);
		sb.append(",");
		sb.append("size=");
		sb.append(size);
		sb.append(",");
		sb.append("downNum=");
		sb.append(downNum);
		sb.append(",");
		sb.append("grade");
		sb.append(grade);
		sb.append(",");
		sb.append("packageName=");
		sb.append(packageName);
		sb.append(",");
		sb.append("file=");
		sb.append(file);
		sb.append(",");
		sb.append("desc=");
		sb.append(desc);
		sb.append(",");
		sb.append("filePath=");
		sb.append(filePath);
		return sb.toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the parcel layout, so each write must match the read at the same position
		// in the Parcel constructor.
		dest.writeString(title);
		dest.writeInt(size);
		dest.writeInt(downNum);
		dest.writeInt(grade);
		dest.writeString(packageName);
		dest.writeString(file);
		dest.writeString(desc);
		dest.writeTypedList(previews);
		dest.writeString(filePath);
		dest.writeString(tag);
		dest.writeString(launcherDown);
	}

	/**
	 * Android uses CREATOR to rebuild single instances and arrays when unparcelling, and newArray
	 * returns slots that are all null.
	 */
	public static final Parcelable.Creator<ThemePOJO> CREATOR = new Parcelable.Creator<ThemePOJO>() {
		@Override
		public ThemePOJO createFromParcel(Parcel in) {
			return new ThemePOJO(in);
		}

		@Override
		public ThemePOJO[] newArray(int size) {
			return new ThemePOJO[size];
		}
	};

}
