/*
 * Parcelable pair of AppTuiItemBean entries, launcher and vlocker, that MainEntity receives under
 * the JSON key apps.
 */
package com.jalmelio.wallpaper.part.enter.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AppBean implements Parcelable {
    /**
     * 启动器
     */
    public AppTuiItemBean launcher;
    /**
     * 锁屏
     */
    public AppTuiItemBean vlocker;

    /**
     * Reads launcher then vlocker, the order writeToParcel writes them; either may be null, since
     * writeParcelable stores a null marker that readParcelable turns back into null.
     */
    protected AppBean(Parcel in) {
        launcher = in.readParcelable(AppTuiItemBean.class.getClassLoader());
        vlocker = in.readParcelable(AppTuiItemBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(launcher, flags);
        dest.writeParcelable(vlocker, flags);
    }


    public static final Creator<AppBean> CREATOR = new Creator<AppBean>() {
        @Override
        public AppBean createFromParcel(Parcel in) {
            return new AppBean(in);
        }

        @Override
        public AppBean[] newArray(int size) {
            return new AppBean[size];
        }
    };
}
