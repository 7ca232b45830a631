/*
 * Parses a category page response into a CategoryPageInfoBean carrying three category groups and
 * one author group. The "content", "fashion" and "mood" arrays under data.cate are read in that
 * order into CateInfo objects. Each CateInfo holds an id, name, thumb, hot label, cate_desc and
 * cate_newly. Then data.social becomes AuthorInfoBean entries. The four groups are assigned only
 * after all of them parse, so any JSONException, which is printed, returns a bean with none of
 * them set.
 */
package com.jalmelio.application.standard.parsers;

import com.jalmelio.application.standard.bean.AuthorInfoBean;
import com.jalmelio.application.standard.bean.CateInfo;
import com.jalmelio.application.standard.bean.CategoryPageInfoBean;
import com.jalmelio.application.standard.bean.Group;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CateInfoParser implements BaseParser<CategoryPageInfoBean> {

	@Override
	public CategoryPageInfoBean getHomeDownLoadUrl(String urlContent) {
		// Returned even on failure, so callers receive a bean rather than null.
		CategoryPageInfoBean currentPageInfo = new CategoryPageInfoBean();
		try {
			JSONObject jsonObject = new JSONObject(urlContent);
			JSONObject jsonObject01 = jsonObject.getJSONObject("data");
			Group<CateInfo> contentGroup = new Group<CateInfo>();
			JSONObject jsonObjectCate = jsonObject01.getJSONObject("cate");
			
			JSONArray jsonObjectContent = jsonObjectCate.getJSONArray("content");
			int contentLengh = jsonObjectContent.length();
			for (int i = 0; i < contentLengh; i++) {
				JSONObject contentObj = jsonObjectContent.getJSONObject(i);
				CateInfo contentInfo = new CateInfo();
				// cateid is read with getInt, so a non-numeric value throws JSONException and
				// aborts the whole parse.
				contentInfo.setId(contentObj.getInt("cateid"));
				contentInfo.setName(contentObj.getString("cate_name"));
				// The thumb image address is stored through setUrl, as in AlbumInfoParser.
				contentInfo.setUrl(contentObj.getString("thumb"));
				contentInfo.setLabels(contentObj.getString("hot_label"));
				// Unlike the category branch of AlbumInfoParser, this parser also requires
				// cate_desc and cate_newly on every entry. A missing one fails the parse.
				contentInfo.setCate_Desc(contentObj.getString("cate_desc"));
				contentInfo.setCate_Newly(contentObj.getString("cate_newly"));
				contentGroup.add(contentInfo);

			}

			Group<CateInfo> fashionGroup = new Group<CateInfo>();
			JSONArray jsonObjectFashion = jsonObjectCate.getJSONArray("fashion");
			int fashionLengh = jsonObjectFashion.length();
			for (int j = 0; j < fashionLengh; j++) {
				JSONObject fashionObj = jsonObjectFashion.getJSONObject(j);
				CateInfo fashionInfo = new CateInfo();
				
				fashionInfo.setId(fashionObj.getInt("cateid"));
				fashionInfo.setName(fashionObj.getString("cate_name"));
				fashionInfo.setUrl(fashionObj.getString("thumb"));
				fashionInfo.setLabels(fashionObj.getString("hot_label"));
				fashionInfo.setCate_Desc(fashionObj.getString("cate_desc"));
				fashionInfo.setCate_Newly(fashionObj.getString("cate_newly"));
				fashionGroup.add(fashionInfo);
			}

			Group<CateInfo> moodGroup = new Group<CateInfo>();
			JSONArray jsonObjectMood = jsonObjectCate.getJSONArray("mood");
			int moodLengh = jsonObjectMood.length();
			for (int k = 0; k < moodLengh; k++) {
				JSONObject moodObj = jsonObjectMood.getJSONObject(k);
				CateInfo moodInfo = new CateInfo();
				
				moodInfo.setId(moodObj.getInt("cateid"));
				moodInfo.setName(moodObj.getString("cate_name"));
				moodInfo.setUrl(moodObj.getString("thumb"));
				moodInfo.setLabels(moodObj.getString("hot_label"));
				moodInfo.setCate_Desc(moodObj.getString("cate_desc"));
				moodInfo.setCate_Newly(moodObj.getString("cate_newly"));
				moodGroup.add(moodInfo);
			}

			Group<AuthorInfoBean> authorGroup = new Group<AuthorInfoBean>();
			// "social" sits beside "cate" under data, not inside it.
			JSONArray jsonObjectAuthor = jsonObject01.getJSONArray("social");
			int athorLengh = jsonObjectAuthor.length();
			for (int n = 0; n < athorLengh; n++) {
				JSONObject authorObj = jsonObjectAuthor.getJSONObject(n);
				AuthorInfoBean authorInfoBean = new AuthorInfoBean();
				authorInfoBean.setId(authorObj.getString("id"));
				authorInfoBean.setAccount(authorObj.getString("account"));
				authorInfoBean.setUsername(authorObj.getString("username"));
				authorGroup.add(authorInfoBean);
			}
			// The groups are assigned together only here, after all four loops finish.
			currentPageInfo.setContentCateInfoBean(contentGroup);
			currentPageInfo.setFashionCateInfoBean(fashionGroup);
			currentPageInfo.setMoodCateInfoBean(moodGroup);
			currentPageInfo.setAuthorInfoBeans(authorGroup);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return currentPageInfo;
	}

}
