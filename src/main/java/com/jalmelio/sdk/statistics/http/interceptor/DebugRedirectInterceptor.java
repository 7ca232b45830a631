/*
 * When enabled at construction, sends requests to a debug collection endpoint by swapping the
 * production collect prefix in the URL text for the debug one, keeping the body as a POST. When
 * disabled, requests pass through untouched.
 */
package com.jalmelio.sdk.statistics.http.interceptor;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class DebugRedirectInterceptor implements Interceptor {
    private boolean useDebugUrl = false;//是否使用debug地址

    public DebugRedirectInterceptor(boolean useDebugUrl) {
        this.useDebugUrl = useDebugUrl;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        if (useDebugUrl) {
            // This is a plain text replacement, so only URLs containing the exact production
            // prefix are moved; query parameters after the prefix carry over unchanged.
            String debugUrl = request.url().toString().replace("http://stats.example/collect/", "http://stats-debug.example/collect/v1/");
            Request newRequest = request.newBuilder().url(HttpUrl.parse(debugUrl))
                    .post(request.body()).build();
            return chain.proceed(newRequest);
        }
        return chain.proceed(request);
    }
}
