/*
 * Plain holder for one comment: id, author and content as strings and the time as a long. It makes
 * no checks, so any value set is returned unchanged.
 */
package com.jalmelio.application.standard.bean;

/**
 * One comment on a wallpaper.
 */
public class CommentInfoBean implements BeanInterface {

	private String comment_id;
	private String comment_author;
	private String comment_content;
	/**
	 * Kept as a long, unlike the string fields, and 0 until set.
	 */
	private long comment_time;

	public CommentInfoBean() {
	}

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public String getComment_author() {
		return comment_author;
	}

	public void setComment_author(String comment_author) {
		this.comment_author = comment_author;
	}

	public String getComment_content() {
		return comment_content;
	}

	public void setComment_content(String comment_content) {
		this.comment_content = comment_content;
	}

	public long getComment_time() {
		return comment_time;
	}

	public void setComment_time(long comment_time) {
		this.comment_time = comment_time;
	}


}
