/*
 * Turns a JSON response into a CategoryPageInfoBean holding albums grouped by date. The outer
 * "data" array yields one AlbumMonthPageBean per entry, and each entry's inner "data" array yields
 * the AlbumInfoBean objects for that entry. On a JSONException the stack trace is printed and the
 * bean is still returned, but without the month list.
 */
package com.jalmelio.application.standard.parsers;

import com.jalmelio.application.standard.bean.AlbumInfoBean;
import com.jalmelio.application.standard.bean.AlbumMonthPageBean;
import com.jalmelio.application.standard.bean.CategoryPageInfoBean;
import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.utils.Elog;

import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumInfoMonthListParser implements BaseParser<CategoryPageInfoBean> {
	private static final Logger LOG = Logger.getLogger(AlbumInfoParser.class.getCanonicalName());
	private final static boolean DEBUG = false;

	@Override
	public CategoryPageInfoBean getHomeDownLoadUrl(String urlContent) {
		// Returned even after a parse failure, so callers get a bean rather than null.
		final CategoryPageInfoBean alpage = new CategoryPageInfoBean();
		Group<AlbumMonthPageBean> arAl = new Group<AlbumMonthPageBean>();
		try {
			JSONObject jsonObject = new JSONObject(urlContent);
			JSONArray jsonArray1 = jsonObject.getJSONArray("data");
			int lengh1 = jsonArray1.length();
			for (int i = 0; i < lengh1; i++) {
				AlbumMonthPageBean currentPageInfo = new AlbumMonthPageBean();
				Group<AlbumInfoBean> group = new Group<AlbumInfoBean>();
				JSONObject obj1 = jsonArray1.getJSONObject(i);
				String date = obj1.getString("date");
				// Keeps the date from its fifth character onward, e.g. "abcdefgh" becomes "efgh".
				// A value shorter than four characters throws StringIndexOutOfBoundsException,
				// which the JSONException handler below does not catch.
				currentPageInfo.setDate(date.substring(4));
				
				JSONArray jsonArray = obj1.getJSONArray("data");
				int lengh = jsonArray.length();

				for (int j = 0; j < lengh; j++) {
					JSONObject obj = jsonArray.getJSONObject(j);
					AlbumInfoBean albumInfoBean = new AlbumInfoBean();
					albumInfoBean.setAlbum_id(obj.getString("album_id"));
					String strTitle = obj.getString("title");
					if (strTitle!=null&&strTitle.length()>0){
						// Drops the text from the last dot onward, so "sunset.jpg" becomes
						// "sunset" and "a.b.png" becomes "a.b". A dot at position 0 leaves the
						// title whole.
						int index = strTitle.lastIndexOf(".");
						if (index>0){
							strTitle = strTitle.substring(0,index);
						}
					}
					albumInfoBean.setTitle(strTitle);
					albumInfoBean.setDesc(obj.getString("desc"));
					albumInfoBean.setUserName(obj.getString("username"));
					albumInfoBean.setTotal(obj.getString("total"));
					albumInfoBean.setThumb(obj.getString("thumb"));
					albumInfoBean.setDownNum(obj.getString("downnum"));
					albumInfoBean.setDate(obj.getString("cdate"));
					// create_time arrives as a string. A non-numeric value makes Long.parseLong
					// throw NumberFormatException, which escapes this method.
					albumInfoBean.setCreate_time(Long.parseLong(obj.getString("create_time")));
					Elog.d("jalmelio", "parseLong = "+Long.parseLong(obj.getString("create_time")));
					group.add(albumInfoBean);

				}
				currentPageInfo.setAlbumInfoBean(group);
				arAl.add(currentPageInfo);
			}
			
			// Set only after every entry has parsed, so one bad entry leaves the bean with no
			// month list at all.
			alpage.setAlbumMonthPageBean(arAl);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return alpage;
	}
}
