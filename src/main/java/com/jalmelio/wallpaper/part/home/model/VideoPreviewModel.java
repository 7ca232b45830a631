package com.jalmelio.wallpaper.part.home.model;

import com.jalmelio.wallpaper.part.home.bean.VideoEntity;
import com.jalmelio.wallpaper.part.home.pojo.WallpaperPreviewListData;

import io.reactivex.j;

/**
 * Both calls are served through ApiRequestHelper.fetchUgc in VideoPreviewModelImpl.
 */
public interface VideoPreviewModel {
	j<VideoEntity> loadVideo(String url);
	j<WallpaperPreviewListData> loadWallpaperPreviews(String url);
}
