package com.jalmelio.wallpaper.common.net.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import io.reactivex.j;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.a0;
import okhttp3.x;

import retrofit2.q;

/**
 * One client per tag, built on first use and cached for the life of the process.
 */
public class RetrofitClient {
    private static final Map<String, RetrofitClient> instances = new HashMap<>();

    private q retrofit;
    private ApiService apiService;
    private UgcApiService ugcService;

    private RetrofitClient(String tag) {
      // Only "jalmelio" builds the main client, which sets only apiService. Any other tag builds the
      // ugc client, which sets only ugcService. The other service field stays null.
      if("jalmelio".equals(tag)){
          x.b_2 builder = new x().r();
          // Device info and the 3-second setting apply to the main client only; the ugc client has
          // neither.
          builder.a(MobileInfoInterceptor.getInstance());
          builder.a(3L, TimeUnit.SECONDS);
          q.b_2 retrofitBuilder = new q.b_2();
          retrofitBuilder.a(builder.a());
          retrofitBuilder.a(retrofit2.v.a.a_2.a());
          retrofitBuilder.a(retrofit2.adapter.rxjava2.g.a());
          retrofitBuilder.a("https://wallpaper.example");
          retrofit = retrofitBuilder.a();
          apiService = retrofit.a(ApiService.class);

      }else  {
          q.b_2 retrofitBuilder = new q.b_2();
          retrofitBuilder.a(retrofit2.v.a.a_2.a());
          retrofitBuilder.a(retrofit2.adapter.rxjava2.g.a());
          retrofitBuilder.a("http://ugc.example");
          retrofit = retrofitBuilder.a();
          ugcService = retrofit.a(UgcApiService.class);
      }
    }

    public static RetrofitClient getDefault() {
        return getInstance("jalmelio");
    }

    /**
     * Checked again inside the lock so two threads cannot both build a client for the same tag.
     */
    protected static RetrofitClient getInstance(String clientName){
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

    /**
     * The server code is checked before Gson conversion, so a non-200 reply never reaches parsing
     * into clazz.
     */
    public <T> j<T> fetchJson(String url, final Class<T> clazz) {
        return apiService.fetch(url)
                .b(new ApiResultMapper<>())
                .b(new io.reactivex.v.e<JsonElement, T>() {
                    @Override
                    public T apply(JsonElement jsonElement) {
                        T t = new Gson().fromJson(jsonElement, clazz);
                        return t;
                    }
                });
    }

    /**
     * Needs the ugc client. A Type is taken so generic result types can be parsed, unlike the
     * Class-based fetches.
     */
    public <T> j<T> postUgc(String url, a0 body, final Type type) {
        return ugcService.postUgc(url, body)
                .b(new UgcResultMapper<JsonElement>())
                .b(new io.reactivex.v.e<JsonElement, T>() {
                    @Override
                    public T apply(JsonElement jsonElement) {
                        T t = new Gson().fromJson(jsonElement, type);
                        return t;
                    }
                });
    }

    /**
     * Services made here share this client's base address and setup.
     */
    public <T> T createService(Class<T> clazz) {
        return retrofit.a(clazz);
    }

    /**
     * Uses the ugc service; the reply is discarded.
     */
    public void fireAndForget(String url) {
        ugcService.fetchVoid(url)
                .b(io.reactivex.a0.b_2.b())
                .g();
    }

    /**
     * Same as fetchJson, but for the ugc reply format, where errorCode 0 means success.
     */
    public <T> j<T> fetchUgc(String url, final Class<T> clazz) {
        return ugcService.fetchUgc(url)
                .b(new UgcResultMapper<JsonElement>())
                .b(new io.reactivex.v.e<JsonElement, T>() {
                    @Override
                    public T apply(JsonElement jsonElement) {
                        T t = new Gson().fromJson(jsonElement, clazz);
                        return t;
                    }
                });
    }
}
