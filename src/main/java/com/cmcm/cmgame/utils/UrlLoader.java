package com.cmcm.cmgame.utils;

/**
 * What loads a page (the game's WebView).
 */
public interface UrlLoader {
    void loadUrl(String url);
}
