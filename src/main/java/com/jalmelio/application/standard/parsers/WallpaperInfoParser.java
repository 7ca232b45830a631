/*
 * Parses a wallpaper-list JSON response into a WallpaperPageInfoBean. Entries of data.list become
 * WallpaperInfoBean objects in a Group, and data.page supplies the paging fields. The public index
 * field, set by the caller before the call, picks one extra block to read: values 1 to 5 read, in
 * turn, the special album plus editor, the cate, mood, style or tag block, and any other value
 * reads none. Only JSONException is caught and printed, so a malformed create_time throws
 * NumberFormatException out to the caller.
 */
package com.jalmelio.application.standard.parsers;

import com.jalmelio.application.standard.bean.AlbumInfoBean;
import com.jalmelio.application.standard.bean.AuthorInfoBean;
import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.bean.WallpaperInfoBean;
import com.jalmelio.application.standard.bean.WallpaperPageInfoBean;

import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * to parser wallpaperinfo data from server
 */
public class WallpaperInfoParser implements BaseParser<WallpaperPageInfoBean> {
	private static final Logger LOG = Logger.getLogger(WallpaperInfoParser.class.getCanonicalName());
    private final static boolean DEBUG = false;
    /**
     * Selects the page kind for the next parse. It is read once per call and keeps its value
     * across calls, so reusing one parser for another kind needs a new value set first.
     */
    public int index;

    @Override
	public WallpaperPageInfoBean getHomeDownLoadUrl(String urlContent) {

        WallpaperPageInfoBean currentPageInfo = new WallpaperPageInfoBean();
        Group<WallpaperInfoBean> group = new Group<WallpaperInfoBean>();

        try {
            JSONObject jsonObject = new JSONObject(urlContent);
            JSONObject jsonObject01 = jsonObject.getJSONObject("data");
            final JSONArray jsonArray = jsonObject01.getJSONArray("list");
            int lengh = jsonArray.length();
            for (int i = 0; i < lengh; i++) {

                JSONObject obj = jsonArray.getJSONObject(i);
                WallpaperInfoBean wallpaerInfoBean = new WallpaperInfoBean();

                wallpaerInfoBean.setResid(obj.getString("resid"));
                String strTitle = obj.getString("title");
                if (strTitle != null && strTitle.length() > 0) {
                    // This local index holds the dot position and shadows the field inside the
                    // loop. "Sunset.jpg" becomes "Sunset", while a title whose only dot is its
                    // first character stays whole.
                    int index = strTitle.lastIndexOf(".");
                    if (index > 0) {
                        strTitle = strTitle.substring(0, index);
                    }
                }
                wallpaerInfoBean.setTitle(strTitle);
                wallpaerInfoBean.setTag(obj.getString("tag"));
                wallpaerInfoBean.setDesc(obj.getString("desc"));
                wallpaerInfoBean.setUsername(obj.getString("username"));
                wallpaerInfoBean.setIs_dyn(obj.getString("is_dyn"));
                wallpaerInfoBean.setDownnum(obj.getString("downnum"));
                wallpaerInfoBean.setThumb(obj.getString("thumb"));
                wallpaerInfoBean.setUrl(obj.getString("url"));

                wallpaerInfoBean.setCate(obj.getString("cate_id"));
                wallpaerInfoBean.setStyle(obj.getString("style_id"));
                wallpaerInfoBean.setMood(obj.getString("mood_id"));
                wallpaerInfoBean.setPreiod(obj.getString("period"));
                wallpaerInfoBean.setWeiboid(obj.getString("weiboid"));
                // create_time arrives as a string and is converted with Long.parseLong, so
                // "1400000000" becomes 1400000000L. A non-numeric value throws
                // NumberFormatException, which the catch below does not handle.
                wallpaerInfoBean.setCreate_time(Long.parseLong(obj.getString("create_time")));
                wallpaerInfoBean.setCollect_num(obj.getString("collect_num"));
                
                // viewnum and cmtnum are optional: has() skips them when absent, leaving those
                // bean fields untouched. Every other key read above is mandatory, and a missing
                // one aborts the whole parse before the list is attached.
                if (obj.has("viewnum"))
                	wallpaerInfoBean.setView_num(obj.getString("viewnum"));
                
                if (obj.has("cmtnum"))
                	wallpaerInfoBean.setCmt_num(obj.getString("cmtnum"));
                
                group.add(wallpaerInfoBean);
            }
            JSONObject JsonObjectPageUrl = jsonObject01.getJSONObject("page");
            String prePageUrl = JsonObjectPageUrl.getString("pre");
            String nextPageUrl = JsonObjectPageUrl.getString("next");
            int typeCurrentPage = JsonObjectPageUrl.getInt("curpage");
            int total = JsonObjectPageUrl.getInt("total");
            
            // Paging fields are stored before the kind-specific block. If that block is missing,
            // the returned bean still carries the list and paging data but no name, label or
            // album.
            currentPageInfo.setWallpaperInfoBeans(group);
            currentPageInfo.setPrePageUrl(prePageUrl);
            currentPageInfo.setNextPageUrl(nextPageUrl);
            currentPageInfo.setCurr_pageid(typeCurrentPage);
            currentPageInfo.setTotal(total);

            // The field is tested here. Inside this branch the local index declared below shadows
            // it again, which does not affect the choice because the if-chain has already picked
            // its branch.
            if (index == 1) {
                JSONObject obj = jsonObject01.getJSONObject("special");
                AlbumInfoBean albumInfoBean = new AlbumInfoBean();
                albumInfoBean.setAlbum_id(obj.getString("album_id"));
                String strTitle = obj.getString("title");
                if (strTitle != null && strTitle.length() > 0) {
                    int index = strTitle.lastIndexOf(".");
                    if (index > 0) {
                        strTitle = strTitle.substring(0, index);
                    }
                }
                albumInfoBean.setTitle(strTitle);
                albumInfoBean.setDesc(obj.getString("desc"));
                albumInfoBean.setUserName(obj.getString("username"));
                albumInfoBean.setTotal(obj.getString("total"));
                albumInfoBean.setThumb(obj.getString("thumb"));

                albumInfoBean.setCreate_time(Long.parseLong(obj.getString("create_time")));
                currentPageInfo.albumInfoBean = albumInfoBean;
                
                // For index 1 the response must also contain an editor object. Without it the
                // album is already attached, but authorBean stays unset.
                JSONObject authorObj = jsonObject01.getJSONObject("editor");
                AuthorInfoBean authorInfoBean = new AuthorInfoBean();
                authorInfoBean.setId(authorObj.getString("id"));
                authorInfoBean.setAccount(authorObj.getString("account"));
                authorInfoBean.setUsername(authorObj.getString("username"));
                
                currentPageInfo.authorBean = authorInfoBean;
                
            } else if (index == 2) {
                JSONObject cate = jsonObject01.getJSONObject("cate");
                currentPageInfo.setName(cate.getString("name"));
                currentPageInfo.setLabel(cate.getString("tag"));

            } else if (index == 4) {
                JSONObject style = jsonObject01.getJSONObject("style");
                currentPageInfo.setName(style.getString("name"));
                currentPageInfo.setLabel(style.getString("tag"));
            } else if (index== 3) {
            	JSONObject mood = jsonObject01.getJSONObject("mood");
                currentPageInfo.setName(mood.getString("name"));
                currentPageInfo.setLabel(mood.getString("tag"));
            }else if (index == 5) {
            	
            	JSONObject tag = jsonObject01.getJSONObject("tag");
                // The tag block supplies only a name, taken from its title key; no label is set
                // for index 5.
                currentPageInfo.setName(tag.getString("title"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return currentPageInfo;
    }
}
