package com.jalmelio.application.standard.bean;

/**
 * Paging info a Group carries beside its elements.
 */
public class PageInfo {

	public PageInfo() {
	}
}
