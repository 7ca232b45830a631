/*
 * Image descriptor with URL, dimensions, byte size, format, an autoplay flag and a corner value,
 * which can pass through an Android Parcel. writeToParcel and the Parcel constructor must visit
 * the fields in the same order. getSizeText turns the byte size into a short label.
 */
package com.jalmelio.wallpaper.common.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class UniversalImagePOJO implements Parcelable {
    public String url;
    public String source;
    /**
     * Declared as Object, but writeToParcel casts it to Parcelable. When parcelled it must
     * therefore hold a Parcelable or null, or the cast throws ClassCastException.
     */
    public Object corner;
    public int width;
    public int height;
    public int size;
    public String format;
    public boolean autoPlay;

    /**
     * Read order must mirror writeToParcel exactly: url, source, size, width, height, corner,
     * format, autoPlay.
     */
    protected UniversalImagePOJO(Parcel in) {
        url = in.readString();
        source = in.readString();
        size = in.readInt();
        width = in.readInt();
        height = in.readInt();
        corner = in.readParcelable(Object.class.getClassLoader());
        format = in.readString();
        // autoPlay travels as an int, 1 for true and 0 for false, matching how it is written.
        autoPlay = in.readInt() != 0;
    }

    public String getSizeText() {
        // Sizes above 0x100000 bytes (1024 × 1024) show in whole megabytes and the rest in whole
        // kilobytes, both truncated. For example, 2,621,440 gives "2M", 512,000 gives "500K", and
        // exactly 1,048,576 gives "1024K".
        return size > 0x100000 ? (size / 1024 / 1024) + "M" : size / 1024 + "K";
    }

    public UniversalImagePOJO() {

    }

    public static final Creator<UniversalImagePOJO> CREATOR = new Creator<UniversalImagePOJO>() {
        @Override
        public UniversalImagePOJO createFromParcel(Parcel in) {
            return new UniversalImagePOJO(in);
        }

        @Override
        public UniversalImagePOJO[] newArray(int size) {
            return new UniversalImagePOJO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(url);
        parcel.writeString(source);
        parcel.writeInt(size);
        parcel.writeInt(width);
        parcel.writeInt(height);
        // Passes the write flags on to corner's own writeToParcel.
        parcel.writeParcelable((Parcelable) corner, i);
        parcel.writeString(format);
        parcel.writeInt(autoPlay ? 1 : 0);
    }

    @Override
    public String toString() {
        // The printed form leaves out source and size.
        return "UniversalImagePOJO{" +
                "url='" + url + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", corner=" + corner +
                ", format=" + format +
                ", autoPlay=" + autoPlay +
                '}';
    }
}
