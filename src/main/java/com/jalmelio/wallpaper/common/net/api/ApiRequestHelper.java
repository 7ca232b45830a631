/*
 * Static entry points over the shared Retrofit clients. Most calls run the request on the io
 * scheduler and deliver results on the Android main thread. fetchJson and fetchAndIgnore use the
 * default client, and the ugc methods use the ugc client.
 */
package com.jalmelio.wallpaper.common.net.api;

import com.google.gson.JsonElement;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;

import okhttp3.RequestBody;

public class ApiRequestHelper {

    public static <T> Observable<T> fetchJson(String url, Class<T> clazz) {
        return RetrofitClient.getDefault().fetchJson(url, clazz)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns a raw Observable: the Type parameter allows generic targets such as lists, and the
     * caller casts the result.
     */
    public static Observable postUgc(String url, RequestBody body, Type type) {
        return RetrofitClient.getInstance("ugc").postUgc(url, body, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The result and any error are dropped; the client subscribes on io by itself.
     */
    public static void fireUgc(String url) {
        RetrofitClient.getInstance("ugc").fireAndForget(url);
    }

    public static <T> Observable<T> fetchUgc(String url, final Class<T> clazz) {
        return RetrofitClient.getInstance("ugc").fetchUgc(url, clazz)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The ugc fetch without schedulers: the caller picks them.
     */
    public static <T> Observable<T> request(String url, Class<T> clazz) {
        return RetrofitClient.getInstance("ugc").fetchUgc(url, clazz);
    }

    /**
     * Subscribes at once with empty handlers, so any failure, including a non-200 code, is
     * swallowed. No schedulers are applied here.
     */
    public static void fetchAndIgnore(String url) {
        RetrofitClient.getDefault().fetchJson(url, JsonElement.class)
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(JsonElement jsonElement) {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                });
    }
}
