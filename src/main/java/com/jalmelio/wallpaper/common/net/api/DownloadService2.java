package com.jalmelio.wallpaper.common.net.api;

import io.reactivex.j;

import okhttp3.c0;

import retrofit2.w.t;
import retrofit2.w.u;

/**
 * Returns the raw response body, with no result mapping.
 */
public interface DownloadService2 {

    @retrofit2.w.e
    @t
    j<c0> download(@u String url);
}
