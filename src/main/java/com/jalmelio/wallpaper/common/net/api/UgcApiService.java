/*
 * Retrofit API for the ugc server, visible only in this package. The POST with a raw body and the
 * fetchUgc GET both return the ugc JSON envelope, while fetchVoid ignores the response body.
 */
package com.jalmelio.wallpaper.common.net.api;

import com.google.gson.JsonElement;
import com.jalmelio.wallpaper.common.net.api.entity.ApiResultEntityUGC;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

interface UgcApiService {

    @POST
    Observable<ApiResultEntityUGC<JsonElement>> postUgc(@Url String url, @Body RequestBody body);

    @GET
    Observable<Void> fetchVoid(@Url String url);

    @GET
    Observable<ApiResultEntityUGC<JsonElement>> fetchUgc(@Url String url);
}
