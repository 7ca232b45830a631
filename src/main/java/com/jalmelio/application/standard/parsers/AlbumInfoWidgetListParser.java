/*
 * Parses a wallpaper-list JSON response into a WallpaperPageInfoBean. Each entry of data.list
 * becomes a WallpaperInfoBean, and data.meta supplies the previous and next page links and the
 * current page number. All setters on the result run at the end, so a JSONException, which is
 * printed, returns the bean with nothing set.
 */
package com.jalmelio.application.standard.parsers;

import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.bean.WallpaperInfoBean;
import com.jalmelio.application.standard.bean.WallpaperPageInfoBean;

import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumInfoWidgetListParser implements BaseParser<WallpaperPageInfoBean> {
	private static final Logger LOG = Logger.getLogger(AlbumInfoParser.class.getCanonicalName());
	private final static boolean DEBUG = false;

	@Override
	public WallpaperPageInfoBean getHomeDownLoadUrl(String urlContent) {
		WallpaperPageInfoBean currentPageInfo = new WallpaperPageInfoBean();
		Group<WallpaperInfoBean> group = new Group<WallpaperInfoBean>();
		try {
			JSONObject jsonObject = new JSONObject(urlContent);
			JSONObject jsonObject01 = jsonObject.getJSONObject("data");
			JSONArray jsonArray = jsonObject01.getJSONArray("list");
			int lengh = jsonArray.length();

			for (int i = 0; i < lengh; i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				WallpaperInfoBean wallpaerInfoBean = new WallpaperInfoBean();
				wallpaerInfoBean.setResid(obj.getString("resid"));
				String strTitle = obj.getString("title");
				if (strTitle!=null&&strTitle.length()>0){
					// Strips the tail after the last dot, e.g. "forest.jpg" becomes "forest". A
					// title with no dot, or with only a leading one, is kept as is.
					int index = strTitle.lastIndexOf(".");
					if (index>0){
						strTitle = strTitle.substring(0,index);
					}
				}
				wallpaerInfoBean.setTitle((strTitle));
				wallpaerInfoBean.setTag(obj.getString("tag"));
				wallpaerInfoBean.setDesc(obj.getString("desc"));
				wallpaerInfoBean.setDownnum(obj.getString("downnum"));
				wallpaerInfoBean.setThumb((obj.getString("thumb")));
				wallpaerInfoBean.setUrl(obj.getString("url"));
				// The category, style and mood ids are stored as strings, not parsed into numbers.
				wallpaerInfoBean.setCate((obj.getString("cate_id")));
				wallpaerInfoBean.setStyle((obj.getString("style_id")));
				wallpaerInfoBean.setMood(obj.getString("mood_id"));
				wallpaerInfoBean.setPreiod(obj.getString("period"));
				wallpaerInfoBean.setWeiboid(obj.getString("weiboid"));
				// A non-numeric create_time throws NumberFormatException, which escapes the
				// JSONException handler.
				wallpaerInfoBean.setCreate_time(Long.parseLong(obj.getString("create_time")));
				wallpaerInfoBean.setCollect_num(obj.getString("collect_num"));
				group.add(wallpaerInfoBean);

			}

			// The meta block is read before any setter runs. A missing "meta" or a non-integer
			// "page" therefore discards the already parsed wallpaper list as well.
			JSONObject jsonObjectPageUrl = jsonObject01.getJSONObject("meta");
			String prePageUrl = jsonObjectPageUrl.getString("pre");
			String nextPageUrl = jsonObjectPageUrl.getString("next");
			int typeCurrentPage = jsonObjectPageUrl.getInt("page");

			currentPageInfo.setWallpaperInfoBeans(group);

			currentPageInfo.setPrePageUrl(prePageUrl);
			currentPageInfo.setNextPageUrl(nextPageUrl);
			currentPageInfo.setCurr_pageid(typeCurrentPage);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return currentPageInfo;
	}
}
