/*
 * Loads a video list by passing the URL and the VideoListPOJO class to ApiRequestHelper.fetchJson,
 * returning the helper's Observable unchanged.
 */
package com.jalmelio.wallpaper.part.home.model;

import com.jalmelio.wallpaper.common.net.api.ApiRequestHelper;
import com.jalmelio.wallpaper.part.home.pojo.VideoListPOJO;

import io.reactivex.Observable;

public class VideoListModelImpl implements VideoListModel {

    private VideoListModelImpl() {
    }

    /**
     * Returns the concrete VideoListModelImpl type rather than the VideoListModel interface.
     */
    public static VideoListModelImpl create() {
        return new VideoListModelImpl();
    }

    @Override
    public Observable<VideoListPOJO> loadVideoList(String url) {
        return ApiRequestHelper.fetchJson(url, VideoListPOJO.class);
    }
}
