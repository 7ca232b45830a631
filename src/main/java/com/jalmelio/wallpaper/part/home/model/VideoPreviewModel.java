/*
 * Contract for loading one video entity and a wallpaper preview list, each as an Observable from a
 * URL.
 */
package com.jalmelio.wallpaper.part.home.model;

import com.jalmelio.wallpaper.part.home.bean.VideoEntity;
import com.jalmelio.wallpaper.part.home.pojo.WallpaperPreviewListData;

import io.reactivex.Observable;

public interface VideoPreviewModel {
	Observable<VideoEntity> loadVideo(String url);
	Observable<WallpaperPreviewListData> loadWallpaperPreviews(String url);
}
