package com.jalmelio.application.standard.bean;

/**
 * One page of comments on a wallpaper, with the link to the next page.
 */
public class CommentPageInfoBean implements BeanInterface {

	private String resid;
	private Group<CommentInfoBean> commentGroup;
	private String nextPageUrl;

	public String getResid() {
		return resid;
	}

	public void setResid(String resid) {
		this.resid = resid;
	}

	public Group<CommentInfoBean> getCommentGroup() {
		return commentGroup;
	}

	public void setCommentGroup(Group<CommentInfoBean> commentGroup) {
		this.commentGroup = commentGroup;
	}

	public String getNextPageUrl() {
		return nextPageUrl;
	}

	public void setNextPageUrl(String nextPageUrl) {
		this.nextPageUrl = nextPageUrl;
	}
}
