package com.cmcm.cmgame;

/**
 * Told the account's restore payload whenever the server hands out a new one, so the host can keep
 * it for a later quick login.
 */
public interface RestorePayloadListener {
    void onRestorePayload(String restorePayload);
}
