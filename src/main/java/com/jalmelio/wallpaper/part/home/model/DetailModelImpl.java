/*
 * Loads detail data through ApiRequestHelper.fetchUgc, not fetchJson as the card list uses, and
 * returns the helper's Observable as it is built.
 */
package com.jalmelio.wallpaper.part.home.model;

import com.jalmelio.wallpaper.common.net.api.ApiRequestHelper;
import com.jalmelio.wallpaper.part.home.pojo.DetailPOJO;

import io.reactivex.Observable;

public class DetailModelImpl implements DetailModel {

    private DetailModelImpl() {
    }

    public static DetailModel create() {
        return new DetailModelImpl();
    }

    @Override
    public Observable<DetailPOJO> loadDetail(String url) {
        return ApiRequestHelper.fetchUgc(url, DetailPOJO.class);
    }
}
