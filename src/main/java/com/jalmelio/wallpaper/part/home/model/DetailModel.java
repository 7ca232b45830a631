/*
 * Contract for loading a DetailPOJO as an Observable from a URL.
 */
package com.jalmelio.wallpaper.part.home.model;

import com.jalmelio.wallpaper.part.home.pojo.DetailPOJO;

import io.reactivex.Observable;

public interface DetailModel {
    Observable<DetailPOJO> loadDetail(String url);
}
