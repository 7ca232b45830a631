package com.jalmelio.wallpaper.part.home.model;

import com.jalmelio.wallpaper.part.home.pojo.TagsPOJO;

import io.reactivex.j;

/**
 * Implemented by TagsModelImpl, which fetches through ApiRequestHelper.fetchJson.
 */
public interface TagsModel {
	j<TagsPOJO> loadTags(String url);
}
