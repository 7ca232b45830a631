package com.cmcm.cmgame.gamedata.bean;


/**
 * Per-game ad config; marks whether it came from the server.
 */
public class CmGameAdConfig {
    private boolean fromRemote;

    public void setFromRemote(boolean fromRemote) {
        this.fromRemote = fromRemote;
    }
}
