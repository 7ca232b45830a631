/*
 * Describes one downloadable theme or wallpaper: text details, image and download URLs, a local
 * path and flags, plus public download progress fields. The text in dynamic decides how the local
 * file name is built. isStaticWallpaper parses it, and getAbsoulutName and getAbsoulutNameNoEnd
 * then pick either fullName or name plus resid. clone copies the descriptive fields and downState,
 * but not the comment page, the callback, the sizes or layoutVar.
 */
package com.jalmelio.application.standard.bean;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.classinterface.ProgressCallBack;

public class ThemeItemInfo implements BeanInterface {
    
    private String resid;
    private String name;
    private String fullName;
    private String tag;

    private String description;
    private String packageName;
    private String size;
    private int     rate;
    private int     down;
    /**
     * Numeric text. "0" marks a static wallpaper in isStaticWallpaper, and a non-numeric value
     * makes that method throw NumberFormatException.
     */
    private String dynamic;
    private String thumbUrl;

    private String spicMainUrl;

    private String bpicSecondUrl;
    private String loadItemUrl;
    private String writer;
    private String cate;

    private String channal;

    
    private CommentPageInfoBean commentPageInfoBean;
    public int downState;
    /**
     * Stored and returned as given. It is not derived from name or resid the way getAbsoulutName
     * is, so the two paths can differ.
     */
    private String themeAbultePath;
    private boolean  islocal=false;
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    public String getPackageName() {
        return packageName;
    }
   
    public void setPackageName(String name) {
        this.packageName = name;
    }
    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
    public String getThemeAbultePath() {
        return themeAbultePath;
    }

    public void setThemeAbultePath(String themeAbultePath) {
        this.themeAbultePath = themeAbultePath;
    }
    public boolean getIslocal() {
        return islocal;
    }

    public void setIslocal(boolean islocal) {
        this.islocal = islocal;
    }


    public String getResid() {
        return resid;
    }

    public void setResid(String resid) {
        this.resid = resid;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public int getDown() {
        return down;
    }

    public void setDown(int down) {
        this.down = down;
    }

    public String getDynamic() {
        return dynamic;
    }

    public void setDynamic(String dynamic) {
        this.dynamic = dynamic;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getSpicMainUrl() {
        return spicMainUrl;
    }

    public void setSpicMainUrl(String spicMainUrl) {
        this.spicMainUrl = spicMainUrl;
    }

    public String getBpicSecondUrl() {
        return bpicSecondUrl;
    }

    public void setBpicSecondUrl(String bpicSecondUrl) {
        this.bpicSecondUrl = bpicSecondUrl;
    }

    public String getLoadItemUrl() {
        return loadItemUrl;
    }

    public void setLoadItemUrl(String loadItemUrl) {
        this.loadItemUrl = loadItemUrl;
    }
    
    public String getWriter() {
        return writer;
    }

    public void setWriter(String writer) {
        this.writer = writer;
    }

    public String getCate() {
        return cate;
    }

    public void setCate(String cate) {
        this.cate = cate;
    }

    public String getChannal() {
        return channal;
    }

    public void setChannal(String channal) {
        this.channal = channal;
    }

    private int positon=0;
    public int getPositon() {
		return positon;
	}

	public void setPositon(int positon) {
		this.positon = positon;
	}

    /**
     * Local file path for this theme. A static wallpaper uses fullName as is. Anything else is
     * built from name and resid plus ".apk": name "Blue" and resid "12" give
     * JALMELIO_WALLPAPER_THEME_PIC + "Blue12.apk". A null part is appended as the text "null".
     */
    public String getAbsoulutName(){
        String absoulutname="";
        if (isStaticWallpaper()) {
        	absoulutname=JalmelioParam.JALMELIO_WALLPAPER_THEME_PIC+getFullName();
        }else{
        	absoulutname=JalmelioParam.JALMELIO_WALLPAPER_THEME_PIC+getName()+getResid()+ ".apk";
        }
         return absoulutname;
    }

    /**
     * Builds the same path as getAbsoulutName but without the ".apk" suffix for non-static themes:
     * name "Blue" and resid "12" give JALMELIO_WALLPAPER_THEME_PIC + "Blue12". A static wallpaper
     * still gets fullName unchanged, so both methods return the same value in that case.
     */
    public String getAbsoulutNameNoEnd(){
        String absoulutname="";
        if (isStaticWallpaper()) {
        	absoulutname=JalmelioParam.JALMELIO_WALLPAPER_THEME_PIC+getFullName();
        }else{
        	absoulutname=JalmelioParam.JALMELIO_WALLPAPER_THEME_PIC+getName()+getResid();
        }
         return absoulutname;
    }

    /**
     * True only when dynamic is non-null and parses to zero. "0" and "00" count as static and null
     * counts as not static, while "abc" or " 0" throw NumberFormatException instead of returning
     * false.
     */
    public boolean isStaticWallpaper() {
        return  dynamic!=null&&Integer.parseInt(dynamic) == 0;
    }
    /**
     * Public, so callers set them directly. clone leaves progressCallBack, compelete_size,
     * filesize and layoutVar at null or 0, so a cloned item starts with no progress attached.
     */
    public ProgressCallBack progressCallBack;
    public long compelete_size=0;
    public long filesize=0;
    public LayoutVar layoutVar;
    /**
     * Builds the copy field by field instead of calling Object.clone, so it never throws
     * CloneNotSupportedException. The String references are shared, which cannot link later edits
     * because Strings are immutable. commentPageInfoBean stays null in the copy.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        ThemeItemInfo jalmeLioThemeItem = new ThemeItemInfo();
        jalmeLioThemeItem.resid = resid;
        jalmeLioThemeItem.name = name;
        jalmeLioThemeItem.fullName = fullName;
        jalmeLioThemeItem.tag = tag;
        jalmeLioThemeItem.description = description;
        jalmeLioThemeItem.packageName = packageName;
        jalmeLioThemeItem.size = size;
        jalmeLioThemeItem.rate = rate;
        jalmeLioThemeItem.down = down;
        jalmeLioThemeItem.dynamic = dynamic;
        jalmeLioThemeItem.thumbUrl = thumbUrl;
        jalmeLioThemeItem.spicMainUrl = spicMainUrl;
        jalmeLioThemeItem.bpicSecondUrl = bpicSecondUrl;
        jalmeLioThemeItem.loadItemUrl = loadItemUrl;
        jalmeLioThemeItem.writer = writer;
        jalmeLioThemeItem.positon=positon;
        jalmeLioThemeItem.cate = cate;
        jalmeLioThemeItem.downState = downState;
        jalmeLioThemeItem.themeAbultePath = themeAbultePath;
        jalmeLioThemeItem.islocal = islocal;
        jalmeLioThemeItem.channal = channal;
        jalmeLioThemeItem.MD5 = MD5;
        return jalmeLioThemeItem;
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
    private String MD5;

    /**
     * @return the mD5
     */
    public String getMD5() {
        return MD5;
    }

    /**
     * @param mD5 the mD5 to set
     */
    public void setMD5(String mD5) {
        MD5 = mD5;
    }

}
