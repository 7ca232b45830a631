package com.cmcm.cmgame;

import android.app.Application;

import com.cmcm.cmgame.account.GameDataRequest;
import com.cmcm.cmgame.account.LoginManager;
import com.cmcm.cmgame.magicdialog.MagicDialogManager;
import com.cmcm.cmgame.utils.AppConfigUtils;
import com.cmcm.cmgame.utils.CacheUtils;

/**
 * The game SDK's entry: init stores the host's config and image loader, then signs the player in
 * (guest or quick login), refreshes the token and loads the server's configs.
 */
public class CmGameSdk {

    public static String getSdkVersion() {
        return "1.0.0";
    }

    public static void init(Application app, CmGameAppInfo config, HostImageLoader imageLoader, boolean debug) {
        AppConfigUtils.init(app, config, imageLoader, debug);
        CacheUtils.setLogEnabled(debug);
        LoginManager.getInstance().ensureLoggedIn(new LoginCallback() {
            @Override
            public void onResult(boolean success, String errMsg) {
                if (success) {
                    LoginManager.getInstance().refreshToken();
                }
            }
        });
        GameDataRequest.loadConfigSupport();
        MagicDialogManager.getInstance().fetchConfig(null);
    }
}
