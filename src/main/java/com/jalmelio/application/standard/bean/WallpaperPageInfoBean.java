/*
 * Holds one page of wallpapers: a WallpaperInfoBean group, the neighbouring page URLs, a tag and
 * counters, plus name, label, editor, total and album and author beans. As a Parcelable it writes
 * only the group, the two URLs, type_tag, count and curr_pageid. The Parcel constructor reads
 * those back in the same order, so the other fields come back null or 0. clone copies the same six
 * fields by reference, so the copy shares the group.
 */
package com.jalmelio.application.standard.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WallpaperPageInfoBean implements BeanInterface, Parcelable {
    
	public String name; 
	public String label; 
	public String editor; 
	/**
	 * total and count are separate fields: setTotal writes total and setCount writes count. Only
	 * count is parcelled or cloned.
	 */
	public int total;
	public AlbumInfoBean albumInfoBean;
	public AuthorInfoBean authorBean;
	
	public Group<WallpaperInfoBean> wallpaperInfoBeans = null;
	public String prePageUrl = null;
	public String nextPageUrl = null;
	public String type_tag;
	public int count;
	public int curr_pageid;

	public WallpaperPageInfoBean() {

	}
	public WallpaperPageInfoBean(Parcel in) {
		// Allocated before readTypedList because that call fills an existing list. Each element is
		// rebuilt through WallpaperInfoBean.CREATOR.
		wallpaperInfoBeans = new Group<WallpaperInfoBean>();
		in.readTypedList(wallpaperInfoBeans, WallpaperInfoBean.CREATOR);
		prePageUrl = in.readString();
		nextPageUrl = in.readString();
		type_tag = in.readString();
		count = in.readInt();
		curr_pageid = in.readInt();

	}
	public void setName(String name) {
        this.name = name;
    }
    public void setLabel(String label) {
        this.label = label;
    }
    public String getName() {
        return name;
    }
    public String getLabel() {
        return label;
    }
    public void setEditor(String editor) {
        this.editor = editor;
    }
    public String getEditor() {
        return editor;
    }
    
	public Group<WallpaperInfoBean> getWallpaperInfoBeans() {
		return wallpaperInfoBeans;
	}

	public void setWallpaperInfoBeans(Group<WallpaperInfoBean> wallpaperInfoBeans) {
		this.wallpaperInfoBeans = wallpaperInfoBeans;
	}

	public String getPrePageUrl() {
		return prePageUrl;
	}

	public void setPrePageUrl(String prePageUrl) {
		this.prePageUrl = prePageUrl;
	}

	public String getNextPageUrl() {
		return nextPageUrl;
	}

	public void setNextPageUrl(String nextPageUrl) {
		this.nextPageUrl = nextPageUrl;
	}

	public String getType_tag() {
		return type_tag;
	}

	public void setType_tag(String type_tag) {
		this.type_tag = type_tag;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
	
	public int getTotal(){
	    return total;
	}
	public void setTotal(int count){
	    this.total = count;
	}
	
	public int getCurr_pageid() {
		return curr_pageid;
	}

	public void setCurr_pageid(int curr_pageid) {
		this.curr_pageid = curr_pageid;
	}


	/**
	 * Shallow copy that skips name, label, editor, total, albumInfoBean and authorBean, so those
	 * are null or 0 in the clone.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		WallpaperPageInfoBean wallpaperPageBean = new WallpaperPageInfoBean();
		wallpaperPageBean.wallpaperInfoBeans = wallpaperInfoBeans;
		wallpaperPageBean.prePageUrl = prePageUrl;
		wallpaperPageBean.nextPageUrl = nextPageUrl;
		wallpaperPageBean.type_tag = type_tag;
		wallpaperPageBean.count = count;
		wallpaperPageBean.curr_pageid = curr_pageid;
		return wallpaperPageBean;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Must keep the same order as the Parcel constructor: the group first, then the two URLs,
	 * type_tag, count and curr_pageid.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(wallpaperInfoBeans);
		dest.writeString(prePageUrl);
		dest.writeString(nextPageUrl);
		dest.writeString(type_tag);
		dest.writeInt(count);
		dest.writeInt(curr_pageid);

	}

	public static final Parcelable.Creator<WallpaperPageInfoBean> CREATOR = new Creator<WallpaperPageInfoBean>() {  
		  
        @Override
		public WallpaperPageInfoBean createFromParcel(Parcel in) {  
        	WallpaperPageInfoBean person = new WallpaperPageInfoBean(in);  
            return person;  
        }  
  
        @Override
		public WallpaperPageInfoBean[] newArray(int size) {  
            return new WallpaperPageInfoBean[size];  
        }  
    };  
	
}
