/*
 * Loads a single video and a wallpaper preview list through ApiRequestHelper.fetchUgc, each parsed
 * into its own class. The two methods share no state, so callers may invoke them in any order or
 * together. Instances come only from create().
 */
package com.jalmelio.wallpaper.part.home.model;

import com.jalmelio.wallpaper.common.net.api.ApiRequestHelper;
import com.jalmelio.wallpaper.part.home.bean.VideoEntity;
import com.jalmelio.wallpaper.part.home.pojo.WallpaperPreviewListData;

import io.reactivex.Observable;

public class VideoPreviewModelImpl implements VideoPreviewModel {

    private VideoPreviewModelImpl() {
    }

    public static VideoPreviewModel create() {
        return new VideoPreviewModelImpl();
    }

    @Override
    public Observable<VideoEntity> loadVideo(String url) {
        return ApiRequestHelper.fetchUgc(url, VideoEntity.class);
    }

    @Override
    public Observable<WallpaperPreviewListData> loadWallpaperPreviews(String url) {
        return ApiRequestHelper.fetchUgc(url, WallpaperPreviewListData.class);
    }
}
