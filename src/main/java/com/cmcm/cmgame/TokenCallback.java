package com.cmcm.cmgame;

public interface TokenCallback {
    /**
     * The game token, or null with the reason.
     */
    void onResult(String token, String errMsg);
}
