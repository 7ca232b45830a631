package com.jalmelio.wallpaper.common.net.api;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one setting that points the app's hosts at another server: the system property
 * "wallpaper.backend" (e.g. http://127.0.0.1:8080), read once at start. Unset, every request goes
 * to the host written in the code; set, scheme, host and port are swapped and path and query kept.
 */
public class BackendHost implements Interceptor {

    private static final HttpUrl BACKEND = HttpUrl.parse(System.getProperty("wallpaper.backend", ""));

    public static HttpUrl rewrite(HttpUrl url) {
        if (BACKEND == null || url == null) {
            return url;
        }
        return url.newBuilder().scheme(BACKEND.scheme()).host(BACKEND.host()).port(BACKEND.port()).build();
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
