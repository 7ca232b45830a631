/*
 * Holds one page of themes together with the links to the pages before and after it, the total
 * count and the current page number; it does no paging itself.
 */
package com.jalmelio.application.standard.bean;

/**
 * One page of themes with its paging links and total count.
 */
public class ThemePageInfo implements BeanInterface {

	/**
	 * A plain new instance leaves this null; Theme_DataSet puts an empty Group here when it
	 * creates a page, so pages taken from there never return null.
	 */
	private Group<ThemeItemInfo> currentPageTheme;
	private String prePageUrl;
	private String nextPageUrl;
	private int count;
	private int curr_pageid;

	public Group<ThemeItemInfo> getCurrentPageTheme() {
		return currentPageTheme;
	}

	public void setCurrentPageTheme(Group<ThemeItemInfo> currentPageTheme) {
		this.currentPageTheme = currentPageTheme;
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
}
