/*
 * Groups the channel index into three single channels and one Group of categories. It only holds
 * references, so each field stays null until its setter is called.
 */
package com.jalmelio.application.standard.bean;

/**
 * The channel index: the newest, hot and partner ("ks") channels and the category list.
 */
public class AllChannelInfo implements BeanInterface {

	private CateInfo newCateInfo;
	private CateInfo hotCateinfo;
	private CateInfo ksCateInfo;
	/**
	 * Unlike the three fields above, this holds the whole category list as one Group.
	 */
	private Group<CateInfo> cateInfo;

	public CateInfo getNewCateInfo() {
		return newCateInfo;
	}

	public void setNewCateInfo(CateInfo newCateInfo) {
		this.newCateInfo = newCateInfo;
	}

	public CateInfo getHotCateinfo() {
		return hotCateinfo;
	}

	public void setHotCateinfo(CateInfo hotCateinfo) {
		this.hotCateinfo = hotCateinfo;
	}

	public CateInfo getKsCateInfo() {
		return ksCateInfo;
	}

	public void setKsCateInfo(CateInfo ksCateInfo) {
		this.ksCateInfo = ksCateInfo;
	}

	public Group<CateInfo> getCateInfo() {
		return cateInfo;
	}

	public void setCateInfo(Group<CateInfo> cateInfo) {
		this.cateInfo = cateInfo;
	}
}
