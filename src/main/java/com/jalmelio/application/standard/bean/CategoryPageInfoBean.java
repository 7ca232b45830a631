/*
 * Holds one page of category results: an album group, three CateInfo groups, author and month-page
 * groups, the neighbouring page URLs, a tag and two counters. It moves between Android components
 * as a Parcelable. writeToParcel and the Parcel constructor must handle the same fields in the
 * same order, and CREATOR is what the platform calls to rebuild an instance. Only the four album
 * and CateInfo groups, the two URLs, type_tag, count and curr_pageid cross the parcel, so
 * authorInfoBeans and albumMothPageeBean come back null. clone copies references, so both copies
 * share the same Group lists.
 */
package com.jalmelio.application.standard.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CategoryPageInfoBean implements BeanInterface, Parcelable {
	/**
	 * Each group stays null until a setter or the Parcel constructor assigns it, and the getters
	 * return it as is, so callers must handle null.
	 */
	public Group<AlbumInfoBean> albumInfoBean = null;
	public Group<CateInfo> contentCateInfoBean = null;
	public Group<CateInfo> fashionCateInfoBean = null;
	public Group<CateInfo> moodCateInfoBean = null;
    public Group<AuthorInfoBean> authorInfoBeans = null;
    public Group<AlbumMonthPageBean> albumMothPageeBean = null; 
	public String prePageUrl = null;
	public String nextPageUrl = null;
	public String type_tag;
	public int count;
	public int curr_pageid;

	public CategoryPageInfoBean() {

	}
	/**
	 * Reads the fields in exactly the order writeToParcel writes them: four typed lists, then
	 * prePageUrl, nextPageUrl, type_tag, count and curr_pageid. A mismatch in order or type shifts
	 * every later read.
	 */
	public CategoryPageInfoBean(Parcel in) {
		// A fresh Group is made first because readTypedList fills an existing list rather than
		// returning one. The Group's pageInfo and type are not parcelled, so they start at Group's
		// defaults.
		albumInfoBean = new Group<AlbumInfoBean>();
		in.readTypedList(albumInfoBean, AlbumInfoBean.CREATOR);
		contentCateInfoBean = new Group<CateInfo>();
		in.readTypedList(contentCateInfoBean, CateInfo.CREATOR);
		fashionCateInfoBean = new Group<CateInfo>();
		in.readTypedList(fashionCateInfoBean, CateInfo.CREATOR);
		moodCateInfoBean = new Group<CateInfo>();
		in.readTypedList(moodCateInfoBean, CateInfo.CREATOR);
		prePageUrl = in.readString();
		nextPageUrl = in.readString();
		type_tag = in.readString();
		count = in.readInt();
		curr_pageid = in.readInt();

	}
	
	public Group<AlbumMonthPageBean> getAlbumMonthPageBean(){
	    
	    return albumMothPageeBean;
	}
	
	public void setAlbumMonthPageBean(Group<AlbumMonthPageBean> albumInfoBean){
	    this.albumMothPageeBean = albumInfoBean;
	}
	
	public Group<AlbumInfoBean> getAlbumInfoBean() {
		return albumInfoBean;
	}

	public void setAlbumInfoBean(Group<AlbumInfoBean> albumInfoBean) {
		this.albumInfoBean = albumInfoBean;
	}

	public Group<CateInfo> getContentCateInfoBean() {
		return contentCateInfoBean;
	}

	public void setContentCateInfoBean(Group<CateInfo> contentCateInfoBean) {
		this.contentCateInfoBean = contentCateInfoBean;
	}

	public Group<CateInfo> getFashionCateInfoBean() {
		return fashionCateInfoBean;
	}

	public void setFashionCateInfoBean(Group<CateInfo> fashionCateInfoBean) {
		this.fashionCateInfoBean = fashionCateInfoBean;
	}

	public Group<CateInfo> getMoodCateInfoBean() {
		return moodCateInfoBean;
	}

	public void setMoodCateInfoBean(Group<CateInfo> moodCateInfoBean) {
		this.moodCateInfoBean = moodCateInfoBean;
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

	public int getCurr_pageid() {
		return curr_pageid;
	}

	public void setCurr_pageid(int curr_pageid) {
		this.curr_pageid = curr_pageid;
	}
    public Group<AuthorInfoBean> getAuthorInfoBeans() {
        return authorInfoBeans;
    }
    public void setAuthorInfoBeans(Group<AuthorInfoBean> authorInfoBeans) {
        this.authorInfoBeans = authorInfoBeans;
    }
	/**
	 * Shallow copy: the Group and String references are shared, so adding to a list in the clone
	 * also changes the original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		CategoryPageInfoBean albumPageBean = new CategoryPageInfoBean();
		albumPageBean.albumInfoBean = albumInfoBean;
		albumPageBean.contentCateInfoBean = contentCateInfoBean;
		albumPageBean.fashionCateInfoBean = fashionCateInfoBean;
		albumPageBean.moodCateInfoBean = moodCateInfoBean;
		albumPageBean.authorInfoBeans = authorInfoBeans;
		albumPageBean.albumMothPageeBean = albumMothPageeBean;
		albumPageBean.prePageUrl = prePageUrl;
		albumPageBean.nextPageUrl = nextPageUrl;
		albumPageBean.type_tag = type_tag;
		albumPageBean.count = count;
		albumPageBean.curr_pageid = curr_pageid;
		return albumPageBean;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * flags is not used. Any new field must be written here and read at the same position in the
	 * Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(albumInfoBean);
		dest.writeTypedList(contentCateInfoBean);
		dest.writeTypedList(fashionCateInfoBean);
		dest.writeTypedList(moodCateInfoBean);
		dest.writeString(prePageUrl);
		dest.writeString(nextPageUrl);
		dest.writeString(type_tag);
		dest.writeInt(count);
		dest.writeInt(curr_pageid);

	}

	/**
	 * The platform calls this to rebuild instances. createFromParcel hands the Parcel to the
	 * Parcel constructor, and newArray only allocates an array of nulls of the given size.
	 */
	public static final Parcelable.Creator<CategoryPageInfoBean> CREATOR = new Creator<CategoryPageInfoBean>() {  
		  
        @Override
		public CategoryPageInfoBean createFromParcel(Parcel in) {  
        	CategoryPageInfoBean person = new CategoryPageInfoBean(in);  
            return person;  
        }  
  
        @Override
		public CategoryPageInfoBean[] newArray(int size) {  
            return new CategoryPageInfoBean[size];  
        }  
    };  
	
}
