/*
 * Retrofit API with one GET whose @Url may be absolute or relative to the base URL; it returns the
 * JSON envelope.
 */
package com.jalmelio.wallpaper.common.net.api;

import com.google.gson.JsonElement;
import com.jalmelio.wallpaper.common.net.api.entity.ApiResultEntity;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface ApiService {

    @GET
    Observable<ApiResultEntity<JsonElement>> fetch(@Url String url);
}
