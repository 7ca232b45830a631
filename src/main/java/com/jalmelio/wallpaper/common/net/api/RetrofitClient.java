/*
 * Builds and caches Retrofit clients by name: "jalmelio" is the main API client, with the
 * device-info interceptor and a 3-second connect timeout, and any other name is a ugc client.
 * Requests return Rx Observables that unwrap the response envelope with ApiResultMapper or
 * UgcResultMapper, then decode the JSON data with Gson into the caller's class or type. Each
 * request method needs the kind of client whose service it uses: fetchJson needs the main one,
 * while postUgc, fetchUgc and fireAndForget need a ugc one.
 */
package com.jalmelio.wallpaper.common.net.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    /**
     * Holds one client per name, created on the first request and kept for the life of the
     * process.
     */
    private static final Map<String, RetrofitClient> instances = new HashMap<>();

    private Retrofit retrofit;
    private ApiService apiService;
    private UgcApiService ugcService;

    private RetrofitClient(String tag) {
      // Only "jalmelio" builds the main client, which sets only apiService. Any other tag builds the
      // ugc client, which sets only ugcService. The other service field stays null.
      if("jalmelio".equals(tag)){
          OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
          // Interceptors run in the order they are added, so mobileInfo is appended before
          // BackendHost sees the request.
          builder.addInterceptor(MobileInfoInterceptor.getInstance());
          builder.connectTimeout(3L, TimeUnit.SECONDS);
          builder.addInterceptor(new BackendHost());
          Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
          retrofitBuilder.client(builder.build());
          retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
          retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
          retrofitBuilder.baseUrl("https://wallpaper.example");
          retrofit = retrofitBuilder.build();
          apiService = retrofit.create(ApiService.class);

      }else  {
          Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
          retrofitBuilder.client(new OkHttpClient.Builder().addInterceptor(new BackendHost()).build());
          retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
          retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
          retrofitBuilder.baseUrl("http://ugc.example");
          retrofit = retrofitBuilder.build();
          ugcService = retrofit.create(UgcApiService.class);
      }
    }

    public static RetrofitClient getDefault() {
        return getInstance("jalmelio");
    }

    /**
     * The method is synchronized, so only one thread at a time checks and fills the map. Each name
     * is built once, and later calls return the same client.
     */
    protected static synchronized RetrofitClient getInstance(String clientName){
        if (instances.get(clientName) == null) {
                synchronized (RetrofitClient.class) {
                    if (instances.get(clientName) == null) {
                        RetrofitClient instance = new RetrofitClient(clientName);
                        instances.put(clientName, instance);
                    }
                }
        }
        return instances.get(clientName);
    }

    public <T> Observable<T> fetchJson(String url, final Class<T> clazz) {
        // Works in two steps: the mapper throws on a non-200 code, then the data element is
        // decoded into clazz. A fresh Gson is created for each item.
        return apiService.fetch(url)
                .map(new ApiResultMapper<>())
                .map(new Function<JsonElement, T>() {
                    @Override
                    public T apply(JsonElement jsonElement) {
                        T t = new Gson().fromJson(jsonElement, clazz);
                        return t;
                    }
                });
    }

    /**
     * Takes a Type rather than a Class, so generic targets such as a list of items can be decoded.
     */
    public <T> Observable<T> postUgc(String url, RequestBody body, final Type type) {
        return ugcService.postUgc(url, body)
                .map(new UgcResultMapper<JsonElement>())
                .map(new Function<JsonElement, T>() {
                    @Override
                    public T apply(JsonElement jsonElement) {
                        T t = new Gson().fromJson(jsonElement, type);
                        return t;
                    }
                });
    }

    /**
     * Creates any Retrofit interface on this client's base URL and HTTP client.
     */
    public <T> T createService(Class<T> clazz) {
        return retrofit.create(clazz);
    }

    public void fireAndForget(String url) {
        // Subscribes on io right away and drops both the response and any error.
        ugcService.fetchVoid(url)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                });
    }

    public <T> Observable<T> fetchUgc(String url, final Class<T> clazz) {
        // Works like fetchJson but with the ugc envelope, where errorCode 0 means success.
        return ugcService.fetchUgc(url)
                .map(new UgcResultMapper<JsonElement>())
                .map(new Function<JsonElement, T>() {
                    @Override
                    public T apply(JsonElement jsonElement) {
                        T t = new Gson().fromJson(jsonElement, clazz);
                        return t;
                    }
                });
    }
}
