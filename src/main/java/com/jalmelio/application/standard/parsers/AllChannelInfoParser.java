/*
 * Parses the channel listing response into an AllChannelInfo. Three fixed channels, "newest",
 * "hot" and "ks" under data.channal, each give a name and a url. The data.categorys.cates array
 * adds one CateInfo per category. Each part is stored as soon as it is parsed, so after a
 * JSONException, which is printed, the returned object keeps the parts read before the failing
 * key.
 */
package com.jalmelio.application.standard.parsers;

import com.jalmelio.application.standard.bean.AllChannelInfo;
import com.jalmelio.application.standard.bean.CateInfo;
import com.jalmelio.application.standard.bean.Group;

import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllChannelInfoParser implements BaseParser<AllChannelInfo> {
	private static final Logger LOG = Logger.getLogger(AllChannelInfoParser.class.getCanonicalName());
	private final static boolean	DEBUG	= false;

	@Override
	public AllChannelInfo getHomeDownLoadUrl(String urlContent) {
		AllChannelInfo allChannelInfo = new AllChannelInfo();
		try {
			JSONObject jsonObject = new JSONObject(urlContent);
			JSONObject jsonObject01 = jsonObject.getJSONObject("data");
			JSONObject catsJsonObject = jsonObject01.getJSONObject("channal");
			JSONObject newsJsonObject = catsJsonObject.getJSONObject("newest");
			CateInfo newCateInfo = new CateInfo();
			newCateInfo.setName(newsJsonObject.getString("name"));
			newCateInfo.setUrl(newsJsonObject.getString("url"));
			allChannelInfo.setNewCateInfo(newCateInfo);

			JSONObject hotJsonObject = catsJsonObject.getJSONObject("hot");
			CateInfo hotCateInfo = new CateInfo();
			hotCateInfo.setName(hotJsonObject.getString("name"));
			hotCateInfo.setUrl(hotJsonObject.getString("url"));
			allChannelInfo.setHotCateinfo(hotCateInfo);

			// Like the other two channels, a missing name or url throws before the setter, leaving
			// this channel and the category list unset.
			JSONObject jinJsonObject = catsJsonObject.getJSONObject("ks");
			CateInfo jinCateInfo = new CateInfo();
			jinCateInfo.setName(jinJsonObject.getString("name"));
			jinCateInfo.setUrl(jinJsonObject.getString("url"));
			allChannelInfo.setKsCateInfo(jinCateInfo);

			JSONObject cateJsonObject = jsonObject01.getJSONObject("categorys");
			Group<CateInfo> cateInfos = new Group<CateInfo>();
			JSONArray jsonArray = cateJsonObject.getJSONArray("cates");
			int lengh = jsonArray.length();
			for (int i = 0; i < lengh; i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				CateInfo cateInfo = new CateInfo();
				cateInfo.setName(obj.getString("name"));
				cateInfo.setUrl(obj.getString("url"));
				cateInfos.add(cateInfo);
			}

			// The category list is stored only after every entry has parsed, so one bad entry
			// drops the whole list while the three channels stay set.
			allChannelInfo.setCateInfo(cateInfos);

		} catch (JSONException e) {
			e.printStackTrace();

		}
		return allChannelInfo;
	}
}
