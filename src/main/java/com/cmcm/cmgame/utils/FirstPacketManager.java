package com.cmcm.cmgame.utils;

import android.content.Context;

/**
 * Gets a game's first packet (its resources zip) before the game starts, over FirstPacketUtil.
 */
public class FirstPacketManager {
    private final FirstPacketUtil firstPacketUtil;
    private String gameUrl;

    public interface OnLoadFinishCallback {
        void finish(boolean isSuccess);

        void onProgress(int progress);
    }

    public FirstPacketManager(Context context) {
        firstPacketUtil = new FirstPacketUtil(context);
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    public boolean isEnabled() {
        return FirstPacketUtil.firstPacketEnabled;
    }

    /**
     * Whether the game's page names a first packet (…/<game>/<version>/…).
     */
    public boolean isPacketReady() {
        return firstPacketUtil.parseUrl(gameUrl);
    }

    /**
     * Downloads and unpacks the packet unless it is there already. finish comes when the page can
     * be loaded, from the packet or, when the download failed, from the network.
     */
    public void load(String url, final OnLoadFinishCallback callback) {
        firstPacketUtil.loadWithFirstPacket(url, new UrlLoader() {
            @Override
            public void loadUrl(String pageUrl) {
                callback.onProgress(100);
                callback.finish(true);
            }
        });
    }
}
