/*
 * Accepts every link. handle calls ListenerHub.notifyListeners and ignores both the context and
 * the link's contents.
 */
package com.cmcm.cmgame.router.handler;

import android.content.Context;
import android.net.Uri;

import com.cmcm.cmgame.callback.ListenerHub;
import com.cmcm.cmgame.deeplink.DeepLinkHandler;

/**
 * cfaction://refresh_card refreshes the shown game cards.
 */
public class RefreshCardHandler implements DeepLinkHandler {
    @Override
    public boolean canHandle(Uri uri) {
        return true;
    }

    @Override
    public void handle(Context context, Uri uri) {
        ListenerHub.getInstance().notifyListeners();
    }
}
