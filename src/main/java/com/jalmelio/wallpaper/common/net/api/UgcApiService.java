package com.jalmelio.wallpaper.common.net.api;

import com.google.gson.JsonElement;
import com.jalmelio.wallpaper.common.net.api.entity.ApiResultEntityUGC;

import io.reactivex.j;

import okhttp3.a0;

import retrofit2.w.l;
import retrofit2.w.u;

/**
 * Package-private and created only by the ugc client. Replies use the errorCode format that
 * UgcResultMapper reads; fetchVoid has no body to read.
 */
interface UgcApiService {

    @l
    j<ApiResultEntityUGC<JsonElement>> postUgc(@u String url, @retrofit2.w.a_2 a0 body);

    @retrofit2.w.e
    j<Void> fetchVoid(@u String url);

    @retrofit2.w.e
    j<ApiResultEntityUGC<JsonElement>> fetchUgc(@u String url);
}
