/*
 * Holds one wallpaper entry: text details, counts kept as strings, URLs, timestamps, a local flag
 * and file path, and an attached comment page. It extends DownElementBean and is Parcelable.
 * writeToParcel writes twenty values in a fixed order, the Parcel constructor reads them back in
 * that order, and CREATOR links the two for the platform. collect_time and commentPageInfoBean are
 * not parcelled, so a rebuilt copy has 0 and null for them. clone copies every field declared here
 * except commentPageInfoBean.
 */
package com.jalmelio.application.standard.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WallpaperInfoBean extends DownElementBean implements Parcelable {

    private String title;
    private String resid;
    private String tag;
    private String desc;
    private String is_dyn;
    /**
     * downnum, collect_num, cmtnum and viewnum are held as text, not numbers. They are parcelled
     * with writeString, and no numeric check is made when they are set.
     */
    private String downnum;
    private String thumb;
    private String url;
    private String username;
    private String cate;
    private String style;
    private String mood;
    private String preiod;
    private String weiboid;
    /**
     * create_time crosses the parcel as a long, while collect_time is carried over only by clone.
     */
    private long create_time;
    private String collect_num;
    private String cmtnum;
    private String viewnum;
    private CommentPageInfoBean commentPageInfoBean;

    public int getIs_local() {
        return is_local;
    }

    public void setIs_local(int is_local) {
        this.is_local = is_local;
    }

    /**
     * An int rather than a boolean. clone and the parcel both keep whatever value is set,
     * unchanged.
     */
    private int is_local;
    private long collect_time;

    public String getResid() {
        return resid;
    }

    public void setResid(String resid) {
        this.resid = resid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIs_dyn() {
        return is_dyn;
    }

    public void setIs_dyn(String is_dyn) {
        this.is_dyn = is_dyn;
    }

    public String getDownnum() {
        return downnum;
    }

    public void setDownnum(String downnum) {
        this.downnum = downnum;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCate() {
        return cate;
    }

    public void setCate(String cate) {
        this.cate = cate;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getMood() {
        return mood;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public String getPreiod() {
        return preiod;
    }

    public void setPreiod(String preiod) {
        this.preiod = preiod;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public String getCollect_num() {
        return collect_num;
    }

    public void setCollect_num(String collect_num) {
        this.collect_num = collect_num;
    }
    
    /**
     * The accessor names use an underscore and the fields cmtnum and viewnum do not. Both pairs
     * simply store and return the string.
     */
    public String getCmt_num() {
        return cmtnum;
    }

    public void setCmt_num(String cmt) {
        this.cmtnum = cmt;
    }
    
    public String getView_num() {
        return viewnum;
    }

    public void setView_num(String cmt) {
        this.viewnum = cmt;
    }
    
    public String getFile_path() {
        return file_path;
    }

    public void setCollect_Time(long time){
        this.collect_time = time;
    }

    public long getCollect_Time(){
        return collect_time;
    }
    /**
     * @return the commentPageInfoBean
     */
    public CommentPageInfoBean getCommentPageInfoBean() {
        return commentPageInfoBean;
    }

    /**
     * @param commentPageInfoBean the commentPageInfoBean to set
     */
    public void setCommentPageInfoBean(CommentPageInfoBean commentPageInfoBean) {
        this.commentPageInfoBean = commentPageInfoBean;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    /**
     * Declared after its accessors. It is set through setFile_path and parcelled between
     * collect_num and is_local.
     */
    private String file_path;

    /**
     * Builds the copy field by field instead of calling Object.clone, so it never throws
     * CloneNotSupportedException. The String references are shared, which cannot link later edits
     * because Strings are immutable. commentPageInfoBean is left null in the clone.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        WallpaperInfoBean wallpaperInfoBean = new WallpaperInfoBean();
        wallpaperInfoBean.title = title;
        wallpaperInfoBean.resid = resid;
        wallpaperInfoBean.tag = tag;
        wallpaperInfoBean.desc = desc;
        wallpaperInfoBean.is_dyn = is_dyn;
        wallpaperInfoBean.downnum = downnum;
        wallpaperInfoBean.thumb = thumb;
        wallpaperInfoBean.url = url;
        wallpaperInfoBean.username = username;
        wallpaperInfoBean.cate = cate;
        wallpaperInfoBean.style = style;
        wallpaperInfoBean.mood = mood;
        wallpaperInfoBean.preiod = preiod;
        wallpaperInfoBean.weiboid = weiboid;
        wallpaperInfoBean.create_time = create_time;
        wallpaperInfoBean.collect_num = collect_num;
        wallpaperInfoBean.file_path = file_path;
        wallpaperInfoBean.is_local = is_local;
        wallpaperInfoBean.viewnum = viewnum;
        wallpaperInfoBean.cmtnum = cmtnum;
        wallpaperInfoBean.collect_time = collect_time;
        return wallpaperInfoBean;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public WallpaperInfoBean() {
    }

    /**
     * @return the weiboid
     */
    public String getWeiboid() {
        return weiboid;
    }

    /**
     * @param weiboid the weiboid to set
     */
    public void setWeiboid(String weiboid) {
        this.weiboid = weiboid;
    }

    /**
     * Each read mirrors one write in writeToParcel: strings up to weiboid, then create_time as a
     * long, collect_num and file_path as strings, is_local as an int, then cmtnum and viewnum.
     * Reading a long where a string was written would misread every later field.
     */
    public WallpaperInfoBean(Parcel in) {
        title = in.readString();
        resid = in.readString();
        tag = in.readString();
        desc = in.readString();
        is_dyn = in.readString();
        downnum = in.readString();
        thumb = in.readString();
        url = in.readString();
        username = in.readString();
        cate = in.readString();
        style = in.readString();
        mood = in.readString();
        preiod = in.readString();
        weiboid = in.readString();
        create_time = in.readLong();
        collect_num = in.readString();
        file_path = in.readString();
        is_local = in.readInt();
        // same order as writeToParcel
        cmtnum=in.readString();
        viewnum=in.readString();
    }

    /**
     * createFromParcel hands the Parcel to the Parcel constructor, and newArray allocates an array
     * of nulls of the requested size.
     */
    public static final Parcelable.Creator<WallpaperInfoBean> CREATOR = new Creator<WallpaperInfoBean>() {

        @Override
        public WallpaperInfoBean createFromParcel(Parcel in) {
            WallpaperInfoBean wallpaperInfoBean = new WallpaperInfoBean(in);
            return wallpaperInfoBean;
        }

        @Override
        public WallpaperInfoBean[] newArray(int size) {
            return new WallpaperInfoBean[size];
        }
    };

    /**
     * flags is not used. A new field must be written here and read at the matching position in the
     * Parcel constructor, or every read after it shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(resid);
        dest.writeString(tag);
        dest.writeString(desc);
        dest.writeString(is_dyn);
        dest.writeString(downnum);
        dest.writeString(thumb);
        dest.writeString(url);
        dest.writeString(username);
        dest.writeString(cate);
        dest.writeString(style);
        dest.writeString(mood);
        dest.writeString(preiod);
        dest.writeString(weiboid);
        dest.writeLong(create_time);
        dest.writeString(collect_num);
        dest.writeString(file_path);
        dest.writeInt(is_local);
        dest.writeString(cmtnum);
        dest.writeString(viewnum);

    }

}
