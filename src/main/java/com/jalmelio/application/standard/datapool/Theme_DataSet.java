package com.jalmelio.application.standard.datapool;

import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.bean.ThemeItemInfo;
import com.jalmelio.application.standard.bean.ThemePageInfo;

import java.util.HashMap;
import java.util.Map;

/** 客户端缓存数据 (主题数据集合). The theme lists the old screens loaded, by list key. */
public class Theme_DataSet {

	private Map<Integer, ThemePageInfo> themeCachePool;
	private static Theme_DataSet themeDataSet = new Theme_DataSet();

	private Theme_DataSet() {
		themeCachePool = new HashMap<Integer, ThemePageInfo>();
	}

	public static Theme_DataSet getInstance() {
		return themeDataSet;
	}

	/** The list under the key; an empty one is put there first, so this never returns null. */
	public ThemePageInfo getThemeCollection(int resId) {
		ThemePageInfo page = themeCachePool.get(resId);
		if (page == null) {
			page = new ThemePageInfo();
			page.setCurrentPageTheme(new Group<ThemeItemInfo>());
			themeCachePool.put(resId, page);
		}
		return page;
	}

	public ThemeItemInfo getSoftItemFromCache(int resId, int postionInCache) {
		Group<ThemeItemInfo> list = getThemeCollection(resId).getCurrentPageTheme();
		return list != null && postionInCache >= 0 && postionInCache < list.size() ? list.get(postionInCache) : null;
	}

	public int getWallpaperByTagCacheCount(int lable) {
		Group<ThemeItemInfo> list = getThemeCollection(lable).getCurrentPageTheme();
		return list != null ? list.size() : 0;
	}
}
