/*
 * Sends HTTP requests with OkHttp for a download and only logs the outcome. createRequest turns
 * the entity's httpMethod string into a GET or an empty-body POST. sendRequestSync runs one
 * request on the calling thread, while sendRequests queues one asynchronous call per URL. A
 * non-200 code is logged with the caller's type label, and each response is closed after its code
 * is read.
 */
package com.jalmelio.downloader.utils;

import com.jalmelio.downloader.FileEntity;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.RequestBody;

/**
 * Desc：网络请求帮助类
 *
 */

public class HttpHelper {

    /**
     * Only the exact lowercase strings "get" and "post" match. Anything else, including "GET" or
     * null, returns null, which both sending methods pass on without checking.
     */
    public static Request createRequest(String url, String method) {
        Request request = null;
        if ("get".equals(method)) {
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            request = builder.build();
        } else if ("post".equals(method)) {
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            // OkHttp requires a body for POST, so an empty byte array with no media type is sent.
            builder.post(RequestBody.create(null, new byte[0]));
            request = builder.build();
        }
        return request;
    }

    public static void sendRequestSync(FileEntity fileEntity, String type, String url) {
        if (fileEntity == null) return;
        OkHttpClient mOKHttpClient = new OkHttpClient();
        try {
            Request request = createRequest(url, fileEntity.httpMethod);
            Call call = mOKHttpClient.newCall(request);
            // execute blocks until the response arrives, so this method must not run on Android's
            // main thread.
            Response response = call.execute();
            if (response.code() != 200) {
                Logger.error(type + " 失败：" + response.code());
            }
            response.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void sendRequests(final FileEntity fileEntity, final String type, final List<String> urls) {
        if (fileEntity == null) return;
        OkHttpClient mOKHttpClient = new OkHttpClient();
        if (urls != null && urls.size() > 0) {
            for (int i = 0; i < urls.size(); i++) {
                try {
                    Logger.error("request url==>" + urls.get(i));
                    Request request = createRequest(urls.get(i), fileEntity.httpMethod);
                    Call call = mOKHttpClient.newCall(request);
                    // enqueue returns at once and the callbacks run later on OkHttp's threads. The
                    // loop therefore finishes before any response is known, and results are only
                    // logged.
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e1) {
                            Logger.error("onFailure");
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            Logger.error("response.code()-》" + response.code());
                            if (response.code() != 200) {
                                Logger.error(type + " 失败：" + response.code());
                            }
                            response.close();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
