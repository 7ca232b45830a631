package com.cmcm.cmgame.utils;

/**
 * Stand-in for the game sign-in service's native library "native-gamesdk" (libnative-gamesdk.so),
 * which LoginManager loads and which signs the SDK's requests. The library and its key can't be
 * had, so sign-in is not rebuilt: loading it loads nothing, and the signature it gives is empty,
 * which a real game server would refuse. Servers that check no signature (the backend stand-in)
 * answer as usual.
 */
public final class GameSdkNative {
    private GameSdkNative() {
    }

    /**
     * Takes the place of System.loadLibrary for the stand-in library: there is nothing to load.
     */
    public static void loadLibrary(String name) {
    }

    public static String sign(String appId, String trackId) {
        return "";
    }
}
