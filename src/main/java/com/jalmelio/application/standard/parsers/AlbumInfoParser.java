/*
 * Parses an album-list JSON response into a CategoryPageInfoBean. Albums are read first from
 * data.album, and paging links are read last from data.page. The public field index decides what
 * else is parsed. When it is 1, each album also gets its download count and the category and
 * social sections are skipped. Any other value, including the default 0, adds the content, fashion
 * and mood category groups and the author group. Callers therefore set index before calling
 * getHomeDownLoadUrl. A JSONException prints its stack trace and returns whatever had been set so
 * far.
 */
package com.jalmelio.application.standard.parsers;

import com.jalmelio.application.standard.bean.AlbumInfoBean;
import com.jalmelio.application.standard.bean.AuthorInfoBean;
import com.jalmelio.application.standard.bean.CateInfo;
import com.jalmelio.application.standard.bean.CategoryPageInfoBean;
import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.utils.Elog;

import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumInfoParser implements BaseParser<CategoryPageInfoBean> {
    private static final Logger LOG = Logger.getLogger(AlbumInfoParser.class.getCanonicalName());
    private final static boolean DEBUG = false;
    /**
     * Mode switch read during parsing: 1 means albums with download counts only, and anything else
     * means the full page with category and author sections. It keeps its value between calls, so
     * one instance parses every response in the mode last set.
     */
    public int index;

    @Override
    public CategoryPageInfoBean getHomeDownLoadUrl(String urlContent) {
        CategoryPageInfoBean currentPageInfo = new CategoryPageInfoBean();
        Group<AlbumInfoBean> group = new Group<AlbumInfoBean>();
        try {
            JSONObject jsonObject = new JSONObject(urlContent);
            JSONObject jsonObject01 = jsonObject.getJSONObject("data");
            JSONArray jsonArray = jsonObject01.getJSONArray("album");
            int lengh = jsonArray.length();

            for (int i = 0; i < lengh; i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                AlbumInfoBean albumInfoBean = new AlbumInfoBean();
                albumInfoBean.setAlbum_id(obj.getString("album_id"));
                String strTitle = obj.getString("title");
                if (strTitle != null && strTitle.length() > 0) {
                    // This local index shadows the field only inside this block, and the mode
                    // check further down reads the field. The trim works as in "cover.png" to
                    // "cover". A dot at position 0 keeps the title unchanged.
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
                // Refers to the field, not the title index above. Only in mode 1 is "downnum"
                // read, so in other modes a missing "downnum" key does not fail the parse.
                if (index == 1) {
                    albumInfoBean.setDownNum(obj.getString("downnum"));
                }
                // A non-numeric create_time throws NumberFormatException, which the JSONException
                // handler does not catch.
                albumInfoBean.setCreate_time(Long.parseLong(obj.getString("create_time")));
                Elog.d("jalmelio", "parseLong = " + Long.parseLong(obj.getString("create_time")));
                group.add(albumInfoBean);
            }

            // In this branch "cate" with its three arrays and "social" must all be present. A
            // missing key throws and leaves every category group and the album group unset,
            // because their setters run only after all lists are built.
            if (index != 1) {
                Group<CateInfo> contentGroup = new Group<CateInfo>();
                JSONObject jsonObjectCate = jsonObject01.getJSONObject("cate");

                JSONArray jsonObjectContent = jsonObjectCate.getJSONArray("content");
                int contentLengh = jsonObjectContent.length();
                for (int j = 0; j < contentLengh; j++) {
                    JSONObject contentObj = jsonObjectContent.getJSONObject(j);
                    CateInfo contentInfo = new CateInfo();
                    contentInfo.setId(contentObj.getInt("cateid"));
                    contentInfo.setName(contentObj.getString("cate_name"));
                    // The category's thumb image address is stored through setUrl.
                    contentInfo.setUrl(contentObj.getString("thumb"));
                    contentInfo.setLabels(contentObj.getString("hot_label"));
                    contentGroup.add(contentInfo);

                }

                Group<CateInfo> fashionGroup = new Group<CateInfo>();
                JSONArray jsonObjectFashion = jsonObjectCate.getJSONArray("fashion");
                int fashionLengh = jsonObjectFashion.length();
                for (int m = 0; m < fashionLengh; m++) {
                    JSONObject fashionObj = jsonObjectFashion.getJSONObject(m);
                    CateInfo fashionInfo = new CateInfo();
                    fashionInfo.setId(fashionObj.getInt("cateid"));
                    fashionInfo.setName(fashionObj.getString("cate_name"));
                    fashionInfo.setUrl(fashionObj.getString("thumb"));
                    fashionInfo.setLabels(fashionObj.getString("hot_label"));
                    fashionGroup.add(fashionInfo);
                }

                Group<CateInfo> moodGroup = new Group<CateInfo>();
                JSONArray jsonObjectMood = jsonObjectCate.getJSONArray("mood");
                int moodLengh = jsonObjectMood.length();
                for (int n = 0; n < moodLengh; n++) {
                    JSONObject moodObj = jsonObjectMood.getJSONObject(n);
                    CateInfo moodInfo = new CateInfo();
                    moodInfo.setId(moodObj.getInt("cateid"));
                    moodInfo.setName(moodObj.getString("cate_name"));
                    moodInfo.setUrl(moodObj.getString("thumb"));
                    moodInfo.setLabels(moodObj.getString("hot_label"));
                    moodGroup.add(moodInfo);
                }

                Group<AuthorInfoBean> authorGroup = new Group<AuthorInfoBean>();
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

                // The four groups are assigned together here, only after all of them have parsed.
                currentPageInfo.setContentCateInfoBean(contentGroup);
                currentPageInfo.setFashionCateInfoBean(fashionGroup);
                currentPageInfo.setMoodCateInfoBean(moodGroup);
                currentPageInfo.setAuthorInfoBeans(authorGroup);
            }

            // Albums are stored before the page section is read, so a missing "page" object still
            // returns the album list but no paging links.
            currentPageInfo.setAlbumInfoBean(group);

            JSONObject jsonObjectPageUrl = jsonObject01.getJSONObject("page");
            String prePageUrl = jsonObjectPageUrl.getString("pre");
            String nextPageUrl = jsonObjectPageUrl.getString("next");
            // curpage must be an integer or a numeric string that org.json can convert. Otherwise
            // getInt throws JSONException and the links set just before remain unset too.
            int typeCurrentPage = jsonObjectPageUrl.getInt("curpage");
            currentPageInfo.setPrePageUrl(prePageUrl);
            currentPageInfo.setNextPageUrl(nextPageUrl);
            currentPageInfo.setCurr_pageid(typeCurrentPage);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return currentPageInfo;
    }
}
