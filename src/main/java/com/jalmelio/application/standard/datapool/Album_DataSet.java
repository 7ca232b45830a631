/*
 * Holds a process-wide cache of album pages keyed by resource id, reached through one eager
 * instance. Every lookup creates an empty page bean for an unseen id, so reads also register the
 * id. addAlbumCollection grows a cached page by appending each newly loaded page.
 */
package com.jalmelio.application.standard.datapool;

import com.jalmelio.application.standard.bean.AlbumInfoBean;
import com.jalmelio.application.standard.bean.CategoryPageInfoBean;

import java.util.HashMap;
import java.util.Map;

/** 客户端缓存数据 (编辑集 数据集合). 分类标签 和相对应的 bean类 */
public class Album_DataSet {

	private Map<Integer, CategoryPageInfoBean> albumCachePool;// 专辑缓存
	private static Album_DataSet albumDataSet = new Album_DataSet();

	private Album_DataSet() {
		albumCachePool = new HashMap<Integer, CategoryPageInfoBean>();
	}

	public static Album_DataSet getInstance() {
		return albumDataSet;
	}

	// 没有缓存时先放入一个空的集合
	public CategoryPageInfoBean getAlbumCollection(int resId) {
		// Creates the entry on first request, so the result is never null and an unseen id yields
		// an empty bean.
		if (albumCachePool.get(resId) == null) {
			albumCachePool.put(resId, new CategoryPageInfoBean());
		}
		return albumCachePool.get(resId);
	}
	
	public AlbumInfoBean getAlbumItemFromCache(int resId,int postionInCache){
		CategoryPageInfoBean albumPageInfo=getAlbumCollection(resId);
		return albumPageInfo!=null?albumPageInfo.getAlbumInfoBean().get(postionInCache):null;
	}

	public int getAlbumByTagCacheCount(int lable) {
		CategoryPageInfoBean coll = getAlbumCollection(lable);
		return coll != null ? coll.getAlbumInfoBean().size() : 0;
	}

	public int addAlbumCollection(int resId,CategoryPageInfoBean pageInfo) {
		CategoryPageInfoBean albumCollection = getAlbumCollection(resId);
		if (albumCollection.getAlbumInfoBean() != null) {
			// Items are appended in load order, and both page links are replaced by those of the
			// newest page; nothing happens if the cached bean holds no list.
			albumCollection.getAlbumInfoBean().addAll(pageInfo.getAlbumInfoBean());
			albumCollection.prePageUrl=pageInfo.prePageUrl;
			albumCollection.nextPageUrl=pageInfo.nextPageUrl;
		}

		return 1;
	}
}
