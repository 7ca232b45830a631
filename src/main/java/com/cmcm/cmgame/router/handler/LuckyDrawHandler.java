/*
 * Accepts any non-empty url parameter, without the http prefix check that H5Handler makes. It
 * opens the url in CommonWebviewActivity with 1 as the third argument.
 */
package com.cmcm.cmgame.router.handler;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cmcm.cmgame.activity.CommonWebviewActivity;
import com.cmcm.cmgame.deeplink.DeepLinkHandler;

/**
 * cfaction://lucky_draw?url=URL opens the lucky-draw page.
 */
public class LuckyDrawHandler implements DeepLinkHandler {
    @Override
    public boolean canHandle(Uri uri) {
        return !TextUtils.isEmpty(uri.getQueryParameter("url"));
    }

    @Override
    public void handle(Context context, Uri uri) {
        CommonWebviewActivity.start(context, uri.getQueryParameter("url"), 1);
    }
}
