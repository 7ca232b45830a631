package com.jalmelio.wallpaper.common.net.api;

import com.google.gson.JsonElement;
import com.jalmelio.wallpaper.common.net.api.entity.ApiResultEntity;

import io.reactivex.j;

import retrofit2.w.u;

public interface ApiService {

    /**
     * The reply is wrapped in ApiResultEntity and unwrapped by ApiResultMapper.
     */
    @retrofit2.w.e
    j<ApiResultEntity<JsonElement>> fetch(@u String url);
}
