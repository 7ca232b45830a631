package com.jalmelio.wallpaper.part.home.model;

import com.jalmelio.wallpaper.part.home.pojo.VideoListPOJO;

import io.reactivex.j;

/**
 * Implemented by VideoListModelImpl, which fetches through ApiRequestHelper.fetchJson.
 */
public interface VideoListModel {
	j<VideoListPOJO> loadVideoList(String url);
}
