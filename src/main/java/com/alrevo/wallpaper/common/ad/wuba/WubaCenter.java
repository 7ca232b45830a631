/*
 * A process-wide singleton. init keeps the application context, and reportOnce uses that context
 * to build the body and fires one POST through ApiRequestHelper. The answer is ignored and a
 * failure is only logged.
 */
package com.alrevo.wallpaper.common.ad.wuba;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonElement;
import com.jalmelio.wallpaper.api.ApiUrls;
import com.jalmelio.wallpaper.common.net.api.ApiRequestHelper;

import io.reactivex.functions.Consumer;

/**
 * The app's report to the 58 (Wuba) ad backend: each reportOnce posts the device data
 * (ApiUrls.buildAdRequestBody) once. Nothing is sent before init.
 */
public final class WubaCenter {

    private static final WubaCenter instance = new WubaCenter();

    private Context context;

    public static WubaCenter instance() {
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context, so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public void reportOnce() {
        // Before init there is no context to build the body from, so the call does nothing.
        if (context == null) {
            return;
        }
        ApiRequestHelper.postUgc(ApiUrls.getIconUrl(), ApiUrls.buildAdRequestBody(context), JsonElement.class)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object answer) {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A failure is only logged and nothing retries it.
                        Log.w("WubaCenter", "report failed", throwable);
                    }
                });
    }
}
