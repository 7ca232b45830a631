/*
 * Every URL first passes through resolve, and every request gets fresh signing headers. Async
 * posts report through HttpCallback. The synchronous execute path returns body text that parse
 * turns into objects with Gson, so a transport error, a bad status and unparseable JSON all end as
 * null. Builder serialises its params to a JSON body, sends it with the async post and translates
 * the outcome into the account Callback.
 */
package com.cmcm.cmgame.utils;

import android.text.TextUtils;

import com.cmcm.cmgame.account.net.Callback;
import com.cmcm.cmgame.common.log.GameLog;
import com.google.gson.Gson;
import com.jalmelio.wallpaper.common.net.api.BackendHost;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP for the game SDK, over one OkHttp client that follows the app's backend setting
 * (BackendHost). Every request carries the signing headers of sign(trackId). Async calls answer on
 * OkHttp's threads; sync calls return null on any failure.
 */
public class HttpUtils {
    /**
     * Three names for one MediaType instance; any of them compares equal.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType JSON_MEDIA_TYPE = JSON;
    public static final MediaType MEDIA_TYPE_JSON = JSON;

    /**
     * One static client, so all calls share its connection pool and the 10-second connect and read
     * limits, and BackendHost sits in front of every request.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new BackendHost())
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    public interface HttpCallback {
        void onSuccess(String body);

        void onFailure(Throwable e);
    }

    /**
     * The 32 hex digits of a random UUID without dashes, used as the per-request track id.
     */
    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * The request signature of the sign-in service, made by its native library (stand-in:
     * GameSdkNative).
     */
    public static Map<String, String> sign(String trackId) {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Track-Id", trackId);
        // X-Sign is computed over the app id and this same trackId, so the two headers only match
        // when they come from one call.
        headers.put("X-Sign", GameSdkNative.sign(AppConfigUtils.getAppId(), trackId));
        return headers;
    }

    /**
     * The SDK's other services (game token, reward reports, ad config, recommendations) are named
     * by placeholder hosts (*.example); they are reached through the configured game server, so
     * one setting points them all at the same place. Other URLs stay as they are.
     */
    static HttpUrl resolve(String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        HttpUrl base = AppConfigUtils.getBaseUrl() == null ? null : HttpUrl.parse(AppConfigUtils.getBaseUrl());
        // The URL is left unchanged when it or the base URL does not parse, when its host is not
        // under .example, or when it already is the base host.
        if (httpUrl == null || base == null || !httpUrl.host().endsWith(".example")
                || base.host().equals(httpUrl.host())) {
            return httpUrl;
        }
        return httpUrl.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }

    public static Headers buildHeaders(String body) {
        // The body does not enter the headers; each call signs a newly generated id.
        return Headers.of(sign(generateId()));
    }

    public static void post(String url, RequestBody body, HttpCallback callback) {
        post(url, buildHeaders(""), body, callback);
    }

    public static void post(String url, Map<String, String> headers, RequestBody body,
            HttpCallback callback) {
        post(url, Headers.of(headers), body, callback);
    }

    public static void post(String url, Headers headers, RequestBody body,
            final HttpCallback callback) {
        Request request;
        try {
            // When resolve cannot parse the URL it yields null and the builder throws, so the
            // failure reaches onFailure on the calling thread before any network work.
            request = new Request.Builder().url(resolve(url)).headers(headers).post(body).build();
        } catch (Exception e) {
            callback.onFailure(e);
            return;
        }
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx status becomes an IOException such as HTTP 404 without the
                        // body being read.
                        callback.onFailure(new IOException("HTTP " + response.code()));
                        return;
                    }
                    callback.onSuccess(response.body().string());
                } catch (IOException e) {
                    callback.onFailure(e);
                } finally {
                    // Runs after the callback returns or throws, so the connection is released in
                    // both cases.
                    response.close();
                }
            }
        });
    }

    /**
     * Posts body as JSON to url (with params in its query) and parses the answer into type.
     */
    public static <T> T post(String url, Headers headers, Map<String, Object> params, String body,
            Class<T> type) {
        String result = execute(url, headers, params, body);
        return parse(result, type);
    }

    public static <T> T get(String url, Map<String, Object> params, Class<T> type) {
        // The (String) null cast picks the String overload below rather than this generic one, and
        // a null body makes the request a GET.
        return parse(get(url, params, (String) null), type);
    }

    /**
     * GET with params in the query; with a body, the body is posted as JSON instead.
     */
    public static String get(String url, Map<String, Object> params, String body) {
        return execute(url, buildHeaders(""), params, body);
    }

    private static String execute(String url, Headers headers, Map<String, Object> params,
            String body) {
        HttpUrl httpUrl = resolve(url);
        if (httpUrl == null) {
            // A bad URL returns null just like a network failure, so callers cannot tell them
            // apart.
            GameLog.warn("gamesdk_http", "bad url: " + url);
            return null;
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Values go through String.valueOf, so a null value is sent as the text null.
                urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build()).headers(headers);
        if (body != null) {
            builder.post(RequestBody.create(JSON, body));
        }
        try (Response response = client.newCall(builder.build()).execute()) {
            if (!response.isSuccessful()) {
                GameLog.warn("gamesdk_http", url + " HTTP " + response.code());
                return null;
            }
            return response.body().string();
        } catch (IOException e) {
            GameLog.error("gamesdk_http", url + " failed", e);
            return null;
        }
    }

    private static <T> T parse(String result, Class<T> type) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        try {
            return new Gson().fromJson(result, type);
        } catch (Exception e) {
            GameLog.error("gamesdk_http", "parse " + type.getSimpleName(), e);
            return null;
        }
    }

    public static <T> Builder<T> create(Class<T> type) {
        return new Builder<>(type);
    }

    /**
     * An async JSON request: the params are posted as a JSON object and the answer, parsed into
     * the given type, goes to the callback.
     */
    public static class Builder<T> {
        private final Class<T> type;
        private Map<String, Object> params = new HashMap<>();
        private String url;
        private String body;
        private Callback<T> callback;

        Builder(Class<T> type) {
            this.type = type;
        }

        public Builder<T> setParams(Map<String, Object> params) {
            this.params = params;
            return this;
        }

        public Builder<T> setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder<T> prepare() {
            // Takes a snapshot of params now. Later changes to the map, or a setParams after
            // prepare or build, do not reach the body, because build only prepares while body is
            // null.
            body = new Gson().toJson(params);
            return this;
        }

        public Builder<T> setCallback(Callback<T> callback) {
            this.callback = callback;
            return this;
        }

        public Builder<T> build() {
            if (body == null) {
                prepare();
            }
            return this;
        }

        /**
         * prepare or build must have run so that body is set, and setUrl must have been called.
         */
        public void execute() {
            post(url, buildHeaders(body), RequestBody.create(JSON, body), new HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    T data = parse(result, type);
                    if (callback == null) {
                        return;
                    }
                    if (data == null) {
                        // An empty or unparseable reply reaches the callback as an error, never as
                        // onSuccess with null.
                        callback.onError("Invalid response");
                    } else {
                        callback.onSuccess(data);
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                    if (callback != null) {
                        // For a status error the message reads like HTTP 500; a transport
                        // exception may give a null message.
                        callback.onError(e.getMessage());
                    }
                }
            });
        }
    }
}
