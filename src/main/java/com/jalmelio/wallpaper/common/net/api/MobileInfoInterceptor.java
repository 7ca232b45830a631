/*
 * OkHttp interceptor, used as one shared instance, that appends device details to each request as
 * a mobileInfo query parameter. setContext must run before requests for the parameter to be added;
 * until then, URLs pass through unchanged.
 */
package com.jalmelio.wallpaper.common.net.api;

import android.content.Context;
import android.util.Log;

import app.deviceinfo.DeviceInfo;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class MobileInfoInterceptor implements Interceptor {
    /**
     * The holder class delays creating the instance until getInstance first runs.
     */
    private static class SingletonHolder {
        static final MobileInfoInterceptor INSTANCE = new MobileInfoInterceptor();
    }

    private Context appContext;

    public static MobileInfoInterceptor getInstance() {
        return MobileInfoInterceptor.SingletonHolder.INSTANCE;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl.Builder httpUrlBuilder = request.url().newBuilder();
        if (appContext != null) {
            String summary = DeviceInfo.getInstance(appContext).getSummaryJson();
            httpUrlBuilder.addQueryParameter("mobileInfo", summary);
        }
        Request.Builder requestBuilder= request.newBuilder();
        // Keeps the original method and body, so only the URL changes.
        requestBuilder.method(request.method(),request.body());
        requestBuilder.url(httpUrlBuilder.build());
        request = requestBuilder.build();
        Log.v("pww","请求的地址:"+ httpUrlBuilder.build().toString());

        return chain.proceed(request);
    }

    public void setContext(Context context) {
        // Keeps the application context, so this long-lived instance holds no activity.
        this.appContext = context.getApplicationContext();
    }
}
