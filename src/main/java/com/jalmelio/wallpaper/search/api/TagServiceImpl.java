/*
 * Loads tags by handing the URL and TagEntity class to ApiRequestHelper.fetchJson; instances come
 * only from create(), since the constructor is private.
 */
package com.jalmelio.wallpaper.search.api;

import com.jalmelio.wallpaper.common.net.api.ApiRequestHelper;
import com.jalmelio.wallpaper.part.search.bean.TagEntity;

import io.reactivex.Observable;

public class TagServiceImpl implements TagService {

    private TagServiceImpl() {

    }

    public static TagService create() {
        return new TagServiceImpl();
    }

    @Override
    public Observable<TagEntity> fetchTags(String tags_url) {
        return ApiRequestHelper.fetchJson(tags_url, TagEntity.class);
    }
}
