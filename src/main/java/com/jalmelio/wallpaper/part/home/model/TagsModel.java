/*
 * Contract for loading tags as a TagsPOJO Observable from a URL.
 */
package com.jalmelio.wallpaper.part.home.model;

import com.jalmelio.wallpaper.part.home.pojo.TagsPOJO;

import io.reactivex.Observable;

public interface TagsModel {
	Observable<TagsPOJO> loadTags(String url);
}
