/*
 * canHandle accepts every link, so any link routed here calls LoginManager.ensureLoggedIn. The
 * callback overrides nothing, so the outcome of the sign-in is ignored.
 */
package com.cmcm.cmgame.router.handler;

import android.content.Context;
import android.net.Uri;

import com.cmcm.cmgame.LoginCallback;
import com.cmcm.cmgame.account.LoginManager;
import com.cmcm.cmgame.deeplink.DeepLinkHandler;

/**
 * cfaction://login signs the player in when not yet signed in.
 */
public class LoginHandler implements DeepLinkHandler {
    @Override
    public boolean canHandle(Uri uri) {
        return true;
    }

    @Override
    public void handle(Context context, Uri uri) {
        LoginManager.getInstance().ensureLoggedIn(new LoginCallback() {
        });
    }
}
