/*
 * Accepts any link with a non-empty scene_id query parameter and passes that value unchanged to
 * GameView.showScene. canHandle reads only the query, not the scheme or host.
 */
package com.cmcm.cmgame.router.handler;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cmcm.cmgame.GameView;
import com.cmcm.cmgame.deeplink.DeepLinkHandler;

/**
 * cfgame://cube?scene_id=SCENE shows that scene's layout in the game list.
 */
public class CubeHandler implements DeepLinkHandler {
    @Override
    public boolean canHandle(Uri uri) {
        return !TextUtils.isEmpty(uri.getQueryParameter("scene_id"));
    }

    @Override
    public void handle(Context context, Uri uri) {
        GameView.showScene(uri.getQueryParameter("scene_id"));
    }
}
