package com.jalmelio.wallpaper.part.home.model;

import com.jalmelio.wallpaper.part.home.pojo.NewestPOJO;

import io.reactivex.j;

/**
 * Implemented by NewestModelImpl, which fetches through ApiRequestHelper.fetchJson.
 */
public interface NewestModel {
	j<NewestPOJO> loadNewest(String url);
}
