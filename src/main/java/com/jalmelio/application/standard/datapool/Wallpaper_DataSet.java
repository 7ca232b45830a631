package com.jalmelio.application.standard.datapool;

import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.bean.WallpaperInfoBean;
import com.jalmelio.application.standard.bean.WallpaperPageInfoBean;

import java.util.HashMap;
import java.util.Map;

/** 客户端缓存数据 (壁纸数据集合). The wallpaper lists the old screens loaded, by list key. */
public class Wallpaper_DataSet {

	private Map<Integer, WallpaperPageInfoBean> wallpaperCachePool;
	private static Wallpaper_DataSet wallpaperDataSet = new Wallpaper_DataSet();

	private Wallpaper_DataSet() {
		wallpaperCachePool = new HashMap<Integer, WallpaperPageInfoBean>();
	}

	public static Wallpaper_DataSet getInstance() {
		return wallpaperDataSet;
	}

	/**
	 * The page under the key; a new one (wallpapers still null, "not loaded" to the callers, as in
	 * Album_DataSet) is put there first, so this never returns null.
	 */
	public WallpaperPageInfoBean getWallpaperCollection(int resId) {
		WallpaperPageInfoBean page = wallpaperCachePool.get(resId);
		if (page == null) {
			page = new WallpaperPageInfoBean();
			wallpaperCachePool.put(resId, page);
		}
		return page;
	}

	public WallpaperInfoBean getSoftItemFromCache(int resId, int postionInCache) {
		Group<WallpaperInfoBean> list = getWallpaperCollection(resId).getWallpaperInfoBeans();
		return list != null && postionInCache >= 0 && postionInCache < list.size() ? list.get(postionInCache) : null;
	}

	public int getWallpaperByTagCacheCount(int lable) {
		Group<WallpaperInfoBean> list = getWallpaperCollection(lable).getWallpaperInfoBeans();
		return list != null ? list.size() : 0;
	}
}
