package com.jalmelio.sdk.statistics.http;

import com.jalmelio.sdk.statistics.StatisticsConfig;
import com.jalmelio.sdk.statistics.http.converter.ByteConverterFactory;
import com.jalmelio.sdk.statistics.http.interceptor.CompressInterceptor;
import com.jalmelio.sdk.statistics.http.interceptor.DebugRedirectInterceptor;
import com.jalmelio.sdk.statistics.http.interceptor.EncryptInterceptor;

import okhttp3.x;

import retrofit2.r;

public class Http {

    private x mOkHttpClient;
    private r mRetrofit;

    private static Http instance = null;

    private Http() {
        mOkHttpClient = new x.a()
                .a(new EncryptInterceptor())
                .a(new CompressInterceptor())
                .a(new DebugRedirectInterceptor(StatisticsConfig.isDebug()))//添加debug地址跳转拦截器
                .a();

        mRetrofit = new r.a()
                .a(mOkHttpClient)
                .a("http://stats.example")
                .a(ByteConverterFactory.create())
                .a();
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

    public r getRetrofit() {
        return mRetrofit;
    }

}
