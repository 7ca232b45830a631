/*
 * Parses a comment page response into a CommentPageInfoBean. It takes the resource id from
 * data.resid, one CommentInfoBean per entry of data.comment, and the next page link from
 * data.page.next. A JSONException prints its stack trace and returns the bean with whatever was
 * set before the failing key.
 */
package com.jalmelio.application.standard.parsers;

import com.jalmelio.application.standard.bean.CommentInfoBean;
import com.jalmelio.application.standard.bean.CommentPageInfoBean;
import com.jalmelio.application.standard.bean.Group;

import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentInfoParser implements BaseParser<CommentPageInfoBean> {
	private static final Logger LOG = Logger.getLogger(CommentInfoParser.class.getCanonicalName());
	private final static boolean	DEBUG	= false;

	@Override
	public CommentPageInfoBean getHomeDownLoadUrl(String urlContent) {
		CommentPageInfoBean currentPageInfo = new CommentPageInfoBean();
		Group<CommentInfoBean> group = new Group<CommentInfoBean>();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(urlContent);
			JSONObject jsonObjectData = jsonObject.getJSONObject("data");
			// Set before the comments are read, so it survives a later failure.
			currentPageInfo.setResid(jsonObjectData.getString("resid"));

			JSONArray jsonArray = jsonObjectData.getJSONArray("comment");
			int lengh = jsonArray.length();
			for (int i = 0; i < lengh; i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				CommentInfoBean commentInfoBean = new CommentInfoBean();
				commentInfoBean.setComment_id(obj.getString("comment_id"));
				commentInfoBean.setComment_author(obj.getString("comment_author"));
				commentInfoBean.setComment_content(obj.getString("comment_content"));
				// comment_time must be a numeric string. Otherwise Long.parseLong throws
				// NumberFormatException, which the JSONException handler does not catch.
				commentInfoBean.setComment_time(Long.parseLong(obj.getString("comment_time")));
				group.add(commentInfoBean);

			}
			// Comments are stored before the page object is read, so a missing "page" keeps the
			// comment list but leaves the next link unset.
			currentPageInfo.setCommentGroup(group);


			JSONObject jsonObjectPageUrl = jsonObjectData.getJSONObject("page");
			String nextPageUrl = jsonObjectPageUrl.getString("next");
			currentPageInfo.setNextPageUrl(nextPageUrl);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return currentPageInfo;
	}

}
