package com.cmcm.cmgame.router.handler;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cmcm.cmgame.activity.CommonWebviewActivity;
import com.cmcm.cmgame.deeplink.DeepLinkHandler;
import com.cmcm.cmgame.utils.CacheUtils;

/**
 * cfaction://vip opens the membership (H5 pay) page the server's config support gave; without
 * one the link is refused.
 */
public class VipHandler implements DeepLinkHandler {
    @Override
    public boolean canHandle(Uri uri) {
        return !TextUtils.isEmpty(CacheUtils.getString("h5pay_url", ""));
    }

    @Override
    public void handle(Context context, Uri uri) {
        CommonWebviewActivity.start(context, CacheUtils.getString("h5pay_url", ""), 2);
    }
}
