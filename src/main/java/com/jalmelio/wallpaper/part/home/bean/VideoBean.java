/*
 * Describes one video wallpaper item, which is either filled from JSON, where the id, file and
 * cover keys map to resid, url and preview, or built field by field, and is carried as a
 * Parcelable. writeToParcel and the Parcel constructor must list the fields in the same order.
 * Booleans travel as single bytes, and contentUri travels as its string form.
 */
package com.jalmelio.wallpaper.part.home.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.jalmelio.wallpaper.part.home.pojo.DetailPOJO;

import java.util.ArrayList;

public class VideoBean implements Parcelable {
    @SerializedName("id")
    public String resid;
    public String title;
    public int downnum;
    public String type; //xxx.mp4  xxx.gif xxx.webp
    public long size;
    public String md5;

    @SerializedName("file")
    public String url; //播放 下载地址
    public ArrayList<String> mpic;//局部缓存图
    @SerializedName("cover")
    public String preview; // 预览图
    public VideoShare share;
    public int width;  //播放器宽
    public int height;  //播放器高
    public String user_name;
    public String user_avatar;
    public DetailPOJO mDetailPOJO;
    public String detail;
    public boolean isDownFinish = false;

    public boolean isLocal;

    public long duration;  //时长
    public String localPreview; //局部缓存图
    public VideoLog logs;

    public boolean iswallpaper; //是否是静态壁纸主题的动态壁纸
    public String filePath; //本地播放路径
    public String themeid;//静态壁纸主题匹配id
    public String launcherDown;//静态壁纸主题下载地址
    public String listUrl; //列表数据获取地址
    public boolean isLivePaper = false; //是否是LivePaper视频
    public Uri contentUri;  //内容Uri

    /**
     * Used where the fields are set one at a time, as in VideoListItem.convert.
     */
    public VideoBean() {
    }

    /**
     * Read order follows writeToParcel, not declaration order: mDetailPOJO comes after
     * isLivePaper, and the content Uri comes last.
     */
    protected VideoBean(Parcel in) {
        resid = in.readString();
        title = in.readString();
        downnum = in.readInt();
        type = in.readString();
        size = in.readLong();
        md5 = in.readString();
        url = in.readString();
        mpic = in.createStringArrayList();
        preview = in.readString();
        share = in.readParcelable(VideoShare.class.getClassLoader());
        width = in.readInt();
        height = in.readInt();
        user_name = in.readString();
        user_avatar = in.readString();
        detail = in.readString();
        // A byte of 0 means false; any other value means true.
        isDownFinish = in.readByte() == 0 ? false : true;
        isLocal = in.readByte() == 0 ? false : true;
        duration = in.readLong();
        localPreview = in.readString();
        logs = in.readParcelable(VideoLog.class.getClassLoader());
        iswallpaper = in.readByte() == 0?false:true;
        filePath = in.readString();
        themeid = in.readString();
        launcherDown = in.readString();
        listUrl = in.readString();
        isLivePaper = in.readByte() == 0?false:true;
        mDetailPOJO = in.readParcelable(DetailPOJO.class.getClassLoader());
        //Uri
        String stringUri = in.readString();
        // writeToParcel marks a missing Uri with an empty string, so for that case contentUri
        // stays null.
        if(!TextUtils.isEmpty(stringUri)) {
            contentUri = Uri.parse(stringUri);
        }
    }

    public static final Creator<VideoBean> CREATOR = new Creator<VideoBean>() {
        @Override
        public VideoBean createFromParcel(Parcel in) {
            return new VideoBean(in);
        }

        @Override
        public VideoBean[] newArray(int size) {
            return new VideoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nested Parcelables share, logs and mDetailPOJO go through writeParcelable, which also
        // accepts null. A null contentUri is written as an empty string so the reader can tell it
        // apart.
        dest.writeString(resid);
        dest.writeString(title);
        dest.writeInt(downnum);
        dest.writeString(type);
        dest.writeLong(size);
        dest.writeString(md5);
        dest.writeString(url);
        dest.writeStringList(mpic);
        dest.writeString(preview);
        dest.writeParcelable(share, flags);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(user_name);
        dest.writeString(user_avatar);
        dest.writeString(detail);
        dest.writeByte((byte) (isDownFinish ? 1 : 0));
        dest.writeByte((byte) (isLocal ? 1 : 0));
        dest.writeLong(duration);
        dest.writeString(localPreview);
        dest.writeParcelable(logs, flags);
        dest.writeByte((byte) (iswallpaper ? 1 : 0));
        dest.writeString(filePath);
        dest.writeString(themeid);
        dest.writeString(launcherDown);
        dest.writeString(listUrl);
        dest.writeByte((byte)(isLivePaper? 1 : 0));
        dest.writeParcelable(mDetailPOJO, 1);
        //Uri
        dest.writeString(contentUri == null ? "" : contentUri.toString());
    }
}
