/*
 * Loads video categories by passing the URL and the VideoClassifyPOJO class to
 * ApiRequestHelper.fetchJson. The helper's Observable is returned unchanged, and create() is the
 * only way to get an instance.
 */
package com.jalmelio.wallpaper.part.home.model;

import com.jalmelio.wallpaper.common.net.api.ApiRequestHelper;
import com.jalmelio.wallpaper.part.home.pojo.VideoClassifyPOJO;

import io.reactivex.Observable;

public class VideoClassifyModelImpl implements VideoClassifyModel {

    private VideoClassifyModelImpl() {
    }

    public static VideoClassifyModel create() {
        return new VideoClassifyModelImpl();
    }

    @Override
    public Observable<VideoClassifyPOJO> loadVideoClassify(String url) {
        return ApiRequestHelper.fetchJson(url, VideoClassifyPOJO.class);
    }
}
