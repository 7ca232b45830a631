/*
 * Loads tags by passing the URL and the TagsPOJO class to ApiRequestHelper.fetchJson; instances
 * come only from create().
 */
package com.jalmelio.wallpaper.part.home.model;

import com.jalmelio.wallpaper.common.net.api.ApiRequestHelper;
import com.jalmelio.wallpaper.part.home.pojo.TagsPOJO;

import io.reactivex.Observable;

public class TagsModelImpl implements TagsModel {

    private TagsModelImpl() {
    }

    public static TagsModel create() {
        return new TagsModelImpl();
    }

    @Override
    public Observable<TagsPOJO> loadTags(String url) {
        return ApiRequestHelper.fetchJson(url, TagsPOJO.class);
    }
}
