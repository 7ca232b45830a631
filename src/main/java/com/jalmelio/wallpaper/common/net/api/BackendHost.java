package com.jalmelio.wallpaper.common.net.api;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one setting that points the app's hosts at another server: the system property
 * "wallpaper.backend" (e.g. http://127.0.0.1:8080), read at each request. Unset, every request goes
 * to the host written in the code; set, scheme, host and port are swapped and path and query kept.
 */
public class BackendHost implements Interceptor {

    public static HttpUrl rewrite(HttpUrl url) {
        HttpUrl backend = HttpUrl.parse(System.getProperty("wallpaper.backend", ""));
        if (backend == null || url == null) {
            return url;
        }
        return url.newBuilder().scheme(backend.scheme()).host(backend.host()).port(backend.port()).build();
    }

    public static String rewrite(String url) {
        HttpUrl parsed = HttpUrl.parse(url);
        return parsed == null ? url : rewrite(parsed).toString();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        return chain.proceed(request.newBuilder().url(rewrite(request.url())).build());
    }
}
