/*
 * Scans the known game list in its order and starts the first game whose name contains the key. If
 * no name matches, nothing is started.
 */
package com.cmcm.cmgame.router.handler;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cmcm.cmgame.GameManager;
import com.cmcm.cmgame.deeplink.DeepLinkHandler;
import com.cmcm.cmgame.gamedata.bean.GameInfo;

/**
 * cfgame://search?key=WORD starts the first known game whose name holds the word.
 */
public class SearchHandler implements DeepLinkHandler {
    @Override
    public boolean canHandle(Uri uri) {
        return !TextUtils.isEmpty(uri.getQueryParameter("key"));
    }

    @Override
    public void handle(Context context, Uri uri) {
        String key = uri.getQueryParameter("key");
        for (GameInfo info : GameManager.getGameInfoList()) {
            // The match is a case-sensitive substring test, and games with a null name are
            // skipped. Example: key "ball" matches "Fireball" but not "Ball Run".
            if (info.getName() != null && info.getName().contains(key)) {
                GameManager.startGame(info.getGameId());
                return;
            }
        }
    }
}
