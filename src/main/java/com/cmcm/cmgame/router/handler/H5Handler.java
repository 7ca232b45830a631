/*
 * Accepts only links whose url parameter starts with http, which covers https too. It opens that
 * page in CommonWebviewActivity with 0 as the third argument, where LuckyDrawHandler passes 1.
 */
package com.cmcm.cmgame.router.handler;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cmcm.cmgame.activity.CommonWebviewActivity;
import com.cmcm.cmgame.deeplink.DeepLinkHandler;

/**
 * cfgame://h5?url=URL opens the web page.
 */
public class H5Handler implements DeepLinkHandler {
    @Override
    public boolean canHandle(Uri uri) {
        String url = uri.getQueryParameter("url");
        return !TextUtils.isEmpty(url) && url.startsWith("http");
    }

    @Override
    public void handle(Context context, Uri uri) {
        CommonWebviewActivity.start(context, uri.getQueryParameter("url"), 0);
    }
}
