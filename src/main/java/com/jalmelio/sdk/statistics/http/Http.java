/*
 * Builds the OkHttp client and Retrofit instance that send reports, creating them once per
 * process. Creation is lazy and double-checked, and the volatile field keeps other threads from
 * seeing a half-built instance. The debug flag and the report host are read from StatisticsConfig
 * only at that moment, so later changes to either have no effect.
 */
package com.jalmelio.sdk.statistics.http;

import com.jalmelio.sdk.statistics.StatisticsConfig;
import com.jalmelio.sdk.statistics.http.converter.ByteConverterFactory;
import com.jalmelio.sdk.statistics.http.interceptor.CompressInterceptor;
import com.jalmelio.sdk.statistics.http.interceptor.DebugRedirectInterceptor;
import com.jalmelio.sdk.statistics.http.interceptor.EncryptInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class Http {

    private OkHttpClient mOkHttpClient;
    private Retrofit mRetrofit;

    private static volatile Http instance = null;

    private Http() {
        // OkHttp runs application interceptors in the order they are added, so each body is
        // encrypted first, then compressed, and only then may its URL be redirected to the debug
        // address.
        mOkHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new EncryptInterceptor())
                .addInterceptor(new CompressInterceptor())
                .addInterceptor(new DebugRedirectInterceptor(StatisticsConfig.isDebug()))//添加debug地址跳转拦截器
                .build();

        // Every body passes through ByteConverterFactory, so interface methods must take and
        // return byte arrays; Retrofit also rejects a base URL that does not end in a slash.
        mRetrofit = new Retrofit.Builder()
                .client(mOkHttpClient)
                .baseUrl(StatisticsConfig.getReportHost())
                .addConverterFactory(ByteConverterFactory.create())
                .build();
    }

    public static Http getInstance() {
        if (instance == null) {
            synchronized (Http.class) {
                if (instance == null) {
                    instance = new Http();
                }
            }
        }
        return instance;
    }

    public Retrofit getRetrofit() {
        return mRetrofit;
    }

}
