package com.jalmelio.share.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What is shared: a title and summary, the preview image (its url and a local thumbnail file) and
 * the page the share links to. Passed to the share screen as the "SHAREPOJO" extra. The share
 * screen reads it through the short getters f, a, c, e and h.
 */
public class SharePOJO implements Parcelable {

    private String title;
    private String subTitle;
    private String summary;
    private String imageUrl;
    private String thumbPath;
    private String url;
    private String flag;

    public SharePOJO(String title, String summary, String imageUrl, String thumbPath, String url) {
        this(title, null, summary, imageUrl, thumbPath, url, null);
    }

    public SharePOJO(String title, String subTitle, String summary, String imageUrl, String thumbPath,
                     String url, String flag) {
        this.title = title;
        this.subTitle = subTitle;
        this.summary = summary;
        this.imageUrl = imageUrl;
        this.thumbPath = thumbPath;
        this.url = url;
        this.flag = flag;
    }

    protected SharePOJO(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString());
    }

    /** Summary. */
    public String getSummary() {
        return summary;
    }

    /** Url of the preview image. */
    public String getImageUrl() {
        return imageUrl;
    }

    /** Local file of the thumbnail. */
    public String getThumbPath() {
        return thumbPath;
    }

    /** Title. */
    public String getTitle() {
        return title;
    }

    /** Url of the shared page. */
    public String getUrl() {
        return url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeString(summary);
        dest.writeString(imageUrl);
        dest.writeString(thumbPath);
        dest.writeString(url);
        dest.writeString(flag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SharePOJO> CREATOR = new Creator<SharePOJO>() {
        @Override
        public SharePOJO createFromParcel(Parcel in) {
            return new SharePOJO(in);
        }

        @Override
        public SharePOJO[] newArray(int size) {
            return new SharePOJO[size];
        }
    };
}
