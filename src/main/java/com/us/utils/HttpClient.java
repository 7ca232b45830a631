/*
 * Posts a form-urlencoded body through one shared OkHttpClient and returns at once, because
 * enqueue runs the call on OkHttp's own threads. An empty URL sends nothing, and a null body is
 * sent as an empty one.
 */
package com.us.utils;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Posts form bodies (the ad reports) in the background. */
public final class HttpClient {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void post(String url, String body, Callback callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), body == null ? "" : body))
                .build();
        // Without a callback, a default one logs failures and closes each response without reading
        // it, which frees the connection.
        CLIENT.newCall(request).enqueue(callback != null ? callback : new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AdLog.error("report failed: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }
}
