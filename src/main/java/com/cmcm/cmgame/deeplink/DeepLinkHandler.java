package com.cmcm.cmgame.deeplink;

import android.content.Context;
import android.net.Uri;

/**
 * The router calls handle only after canHandle returned true.
 */
public interface DeepLinkHandler {

    /**
     * 当前的{@link Uri}是否能被自身处理，前置条件必须是需要被SDK的{@link Uri}
     *
     * @param uri 需要被处理的{@link Uri}
     * @return uri是否能被SDK处理
     */
    boolean canHandle(Uri uri);

    /**
     * 处理深度链接
     *
     * @param context 上下文
     * @param uri     需要被处理的deep link.
     */
    void handle(Context context, Uri uri);
}
