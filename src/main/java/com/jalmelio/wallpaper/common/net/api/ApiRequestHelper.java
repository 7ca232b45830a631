package com.jalmelio.wallpaper.common.net.api;

import com.google.gson.JsonElement;

import io.reactivex.j;

import java.lang.reflect.Type;

import okhttp3.a0;

/**
 * Static entry points that pick the client by tag: the default client for the main API, and "ugc"
 * for the rest.
 */
public class ApiRequestHelper {

    public static <T> j<T> fetchJson(String url, Class<T> clazz) {
        return RetrofitClient.getDefault().fetchJson(url, clazz)
                .b(io.reactivex.a0.b_2.b())
                .a(io.reactivex.u.b.a_2.a());
    }

    /**
     * Returns a raw type, so callers cast to match the Type they pass.
     */
    public static j postUgc(String url, a0 body, Type type) {
        return RetrofitClient.getInstance("ugc").postUgc(url, body, type)
                .b(io.reactivex.a0.b_2.b())
                .a(io.reactivex.u.b.a_2.a());
    }

    /**
     * Nothing is returned, so the outcome cannot be observed.
     */
    public static void fireUgc(String url) {
        RetrofitClient.getInstance("ugc").fireAndForget(url);
    }

    public static <T> j<T> fetchUgc(String url, final Class<T> clazz) {
        return RetrofitClient.getInstance("ugc").fetchUgc(url, clazz)
                .b(io.reactivex.a0.b_2.b())
                .a(io.reactivex.u.b.a_2.a());
    }

    /**
     * Both callbacks are empty, so the reply and any failure are discarded.
     */
    public static void fetchAndIgnore(String url) {
        RetrofitClient.getDefault().fetchJson(url, JsonElement.class)
                .a(new io.reactivex.v.d<JsonElement>() {
                    @Override
                    public void accept(JsonElement jsonElement) {

                    }
                }, new io.reactivex.v.d<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                });
    }
}
