package com.jalmelio.wallpaper.common.net.api;

import android.content.Context;
import android.util.Log;

import app.deviceinfo.DeviceInfo;

import okhttp3.b0;
import okhttp3.t;
import okhttp3.u;
import okhttp3.z;

/**
 * One shared instance. Requests carry device info only after setContext has been called.
 */
public class MobileInfoInterceptor implements u {
    private static class SingletonHolder {
        static final MobileInfoInterceptor INSTANCE = new MobileInfoInterceptor();
    }

    private Context appContext;

    public static MobileInfoInterceptor getInstance() {
        return MobileInfoInterceptor.SingletonHolder.INSTANCE;
    }

    @Override
    public b0 a(u.a_2 chain) {
        z request = chain.A();
        t.a_2 httpUrlBuilder = request.g().i();
        // Without a context, requests go out with no mobileInfo.
        if (appContext != null) {
            String summary = DeviceInfo.getInstance(appContext).getSummaryJson();
            httpUrlBuilder.c("mobileInfo", summary);
        }
        z.a_2 requestBuilder= request.f();
        requestBuilder.a(request.e(),request.a());
        requestBuilder.a(httpUrlBuilder.a());
        request = requestBuilder.a();
        Log.v("pww","请求的地址:"+ httpUrlBuilder.a().toString());

        return chain.a(request);
    }

    public void setContext(Context context) {
        // Keeps the application context so the shared instance holds on to no activity.
        this.appContext = context.getApplicationContext();
    }
}
