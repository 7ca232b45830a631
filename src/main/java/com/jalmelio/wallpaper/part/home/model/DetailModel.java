package com.jalmelio.wallpaper.part.home.model;

import com.jalmelio.wallpaper.part.home.pojo.DetailPOJO;

import io.reactivex.j;

/**
 * Implemented by DetailModelImpl, which fetches through ApiRequestHelper.fetchUgc.
 */
public interface DetailModel {
    j<DetailPOJO> loadDetail(String url);
}
