/*
 * Parcelable app entry with a name, a package name and a download url, filling AppBean's launcher
 * and vlocker slots; since package is a Java keyword, the JSON key package is mapped onto
 * packagename.
 */
package com.jalmelio.wallpaper.part.enter.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AppTuiItemBean implements Parcelable{

    /**
     * 应用名称
     */
    public String name;
    /**
     * 包名
     */
    @SerializedName("package")
    public String packagename;
    /**
     *下载链接
     */
    public String downurl;

    /**
     * Reads the three strings in the same order writeToParcel writes them: name, packagename,
     * downurl.
     */
    protected AppTuiItemBean(Parcel in) {
        name = in.readString();
        packagename = in.readString();
        downurl=in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(packagename);
        dest.writeString(downurl);
    }

    /**
     * AppBean's readParcelable finds this CREATOR through the class's loader.
     */
    public static final Creator<AppTuiItemBean> CREATOR = new Creator<AppTuiItemBean>() {
        @Override
        public AppTuiItemBean createFromParcel(Parcel in) {
            return new AppTuiItemBean(in);
        }

        @Override
        public AppTuiItemBean[] newArray(int size) {
            return new AppTuiItemBean[size];
        }
    };
}
