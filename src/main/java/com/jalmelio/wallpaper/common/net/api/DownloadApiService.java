/*
 * Retrofit GET marked @Streaming, so the body is read as a stream instead of being buffered whole.
 */
package com.jalmelio.wallpaper.common.net.api;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadApiService {

    @GET
    @Streaming
    Observable<ResponseBody> download(@Url String url);
}
