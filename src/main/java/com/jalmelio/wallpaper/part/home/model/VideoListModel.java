/*
 * Contract for loading a video list as a VideoListPOJO Observable from a URL.
 */
package com.jalmelio.wallpaper.part.home.model;

import com.jalmelio.wallpaper.part.home.pojo.VideoListPOJO;

import io.reactivex.Observable;

public interface VideoListModel {
	Observable<VideoListPOJO> loadVideoList(String url);
}
