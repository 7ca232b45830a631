/*
 * Contract for loading video categories as a VideoClassifyPOJO Observable from a URL.
 */
package com.jalmelio.wallpaper.part.home.model;

import com.jalmelio.wallpaper.part.home.pojo.VideoClassifyPOJO;

import io.reactivex.Observable;

public interface VideoClassifyModel {
	Observable<VideoClassifyPOJO> loadVideoClassify(String url);
}
