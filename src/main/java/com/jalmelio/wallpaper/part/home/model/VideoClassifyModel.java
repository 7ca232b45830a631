package com.jalmelio.wallpaper.part.home.model;

import com.jalmelio.wallpaper.part.home.pojo.VideoClassifyPOJO;

import io.reactivex.j;

/**
 * Implemented by VideoClassifyModelImpl, which fetches through ApiRequestHelper.fetchJson.
 */
public interface VideoClassifyModel {
	j<VideoClassifyPOJO> loadVideoClassify(String url);
}
