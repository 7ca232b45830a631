/*
 * Turns a theme-list JSON response into a ThemePageInfo. Each entry of data.list becomes a
 * ThemeItemInfo collected in a Group, and the data.page block supplies the previous and next URLs,
 * the total and the current page. The page object is filled only after every item and page field
 * has been read, so any parsing failure leaves it as freshly constructed, with no partial list.
 * Failures are printed and swallowed, so callers always get a non-null result and cannot tell an
 * empty page from a broken response.
 */
package com.jalmelio.application.standard.parsers;

import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.bean.ThemeItemInfo;
import com.jalmelio.application.standard.bean.ThemePageInfo;
import com.jalmelio.application.standard.utils.Elog;

import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrThemeListParser implements BaseParser<ThemePageInfo> {
	private static final Logger LOG = Logger.getLogger(CurrThemeListParser.class.getCanonicalName());
    private final static boolean DEBUG = false;

    @Override
	public ThemePageInfo getHomeDownLoadUrl(String urlContent) {
    	ThemePageInfo currentPageInfo =new ThemePageInfo();
    	Group<ThemeItemInfo> list = new Group<ThemeItemInfo>();
    	try{
    		JSONObject jsonObject = new JSONObject(urlContent);
                JSONObject jsonObject01 = jsonObject.getJSONObject("data");
                // The count value is read but not kept. The call still requires data.count to be
                // present as an integer; otherwise a JSONException ends parsing before any item is
                // read.
                jsonObject01.getInt("count");
                final JSONArray jsonArray = jsonObject01.getJSONArray("list");
                  for(int i=0;i<jsonArray.length();i++) {
                  ThemeItemInfo themeitem =new ThemeItemInfo();
                  JSONObject obj = jsonArray.getJSONObject(i);
                  themeitem.setResid(obj.getString("resid"));
                  String strTitle = obj.getString("title");
                  // The raw title is stored as the full name before trimming, so the full name
                  // keeps any extension.
                  themeitem.setFullName(strTitle);
                  if (strTitle != null && strTitle.length() > 0) {
                      // Dropping the text after the last dot gives the display name: "Ocean.theme"
                      // becomes "Ocean" and "a.b.c" becomes "a.b". The index > 0 test keeps a
                      // title whose only dot is its first character, such as ".dark", unchanged.
                      int index = strTitle.lastIndexOf(".");
                      if (index > 0) {
                          strTitle = strTitle.substring(0, index);
                      }
                  }
                  themeitem.setName(strTitle);
                  themeitem.setTag(obj.getString("tag"));
                  themeitem.setDescription(obj.getString("desc"));
                  themeitem.setPackageName(obj.getString("package"));
                  themeitem.setSize(obj.getString("size"));
                  themeitem.setRate(obj.getInt("rate"));
                  themeitem.setDown(obj.getInt("downnum"));
                  themeitem.setDynamic(obj.getString("is_dyn"));
                  themeitem.setThumbUrl(obj.getString("thumb"));
                  themeitem.setSpicMainUrl(obj.getString("preview1"));
                  themeitem.setBpicSecondUrl(obj.getString("preview2"));
                  themeitem.setLoadItemUrl(obj.getString("url"));
                  themeitem.setWriter(obj.getString("username"));
                  themeitem.setCate(obj.getString("cate"));
                  themeitem.setChannal(obj.getString("channal"));
                  list.add(themeitem);
                  }
                  JSONObject JsonObjectPageUrl=jsonObject01.getJSONObject("page");
                  String prePageUrl=JsonObjectPageUrl.getString("pre");
                  String nextPageUrl = JsonObjectPageUrl.getString("next");
                  // The total and current page come from the page block, not from data.count read
                  // earlier.
                  int typeTotalTheme=JsonObjectPageUrl.getInt("total");
                  int typeCurrentPage=JsonObjectPageUrl.getInt("curpage");
                  Elog.i("Jsontheme",">>>>>>>>>next>>>>>>>>>" + nextPageUrl+">>>typeTotalTheme>>>"+typeTotalTheme+">>>>>typeCurrentPage>>>>"+typeCurrentPage);
                  currentPageInfo.setCurrentPageTheme(list);
                  currentPageInfo.setPrePageUrl(prePageUrl);
                  currentPageInfo.setNextPageUrl(nextPageUrl);
                  currentPageInfo.setCount(typeTotalTheme);
                  currentPageInfo.setCurr_pageid(typeCurrentPage);
    	}catch(JSONException e){
    		e.printStackTrace();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return currentPageInfo;
    	
	 }
}
