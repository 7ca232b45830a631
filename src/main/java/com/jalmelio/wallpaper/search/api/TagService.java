/*
 * Contract for loading search tags from a URL as an Observable.
 */
package com.jalmelio.wallpaper.search.api;

import com.jalmelio.wallpaper.part.search.bean.TagEntity;

import io.reactivex.Observable;

public interface TagService {

    Observable<TagEntity> fetchTags(String tags_url);
}
