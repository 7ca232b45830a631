/*
 * Accepts any link with a non-empty game_id parameter and starts that game through
 * GameManager.startGame. handle passes the id on without checks, so it relies on canHandle having
 * approved the link.
 */
package com.cmcm.cmgame.router.handler;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cmcm.cmgame.GameManager;
import com.cmcm.cmgame.deeplink.DeepLinkHandler;

/**
 * cfgame://game?game_id=ID starts that game.
 */
public class GameHandler implements DeepLinkHandler {
    @Override
    public boolean canHandle(Uri uri) {
        return !TextUtils.isEmpty(uri.getQueryParameter("game_id"));
    }

    @Override
    public void handle(Context context, Uri uri) {
        GameManager.startGame(uri.getQueryParameter("game_id"));
    }
}
