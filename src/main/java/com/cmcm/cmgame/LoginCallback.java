package com.cmcm.cmgame;

/**
 * The answer of a game-account login. Callers are answered through onResult, which hands on to
 * onLoginResult; a callback overrides either one.
 */
public interface LoginCallback {
    default void onResult(boolean success, String errMsg) {
        onLoginResult(success, errMsg);
    }

    default void onLoginResult(Boolean success, String errMsg) {
    }
}
