/*
 * Maps a deep-link host name to the handler that serves it. The static block fills the table once,
 * when the class is initialised, and later calls only read it through getHandler, which
 * DeepLinkRouter uses after checking the scheme.
 */
package com.cmcm.cmgame.deeplink;

import com.cmcm.cmgame.router.handler.CubeHandler;
import com.cmcm.cmgame.router.handler.GameHandler;
import com.cmcm.cmgame.router.handler.H5Handler;
import com.cmcm.cmgame.router.handler.LoginHandler;
import com.cmcm.cmgame.router.handler.LuckyDrawHandler;
import com.cmcm.cmgame.router.handler.RefreshCardHandler;
import com.cmcm.cmgame.router.handler.SearchHandler;
import com.cmcm.cmgame.router.handler.VipHandler;

import java.util.HashMap;
import java.util.Map;

class DeepLinkHandlers {

    /**
     * Keyed by the exact host string and written only during class initialisation.
     */
    private static final Map<String, DeepLinkHandler> handlers = new HashMap<>();

    static {
        registerHandler("game", new GameHandler());
        registerHandler("cube", new CubeHandler());
        registerHandler("h5", new H5Handler());
        registerHandler("login", new LoginHandler());
        registerHandler("lucky_draw", new LuckyDrawHandler());
        registerHandler("vip", new VipHandler());
        registerHandler("search", new SearchHandler());
        registerHandler("refresh_card", new RefreshCardHandler());
    }

    /**
     * Returns null for any host not registered below; the match is exact and case-sensitive.
     */
    static DeepLinkHandler getHandler(String host) {
        return handlers.get(host);
    }

    /**
     * Registering a host a second time replaces its earlier handler.
     */
    private static void registerHandler(String host, DeepLinkHandler handler) {
        handlers.put(host, handler);
    }
}
