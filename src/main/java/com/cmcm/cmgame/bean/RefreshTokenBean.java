package com.cmcm.cmgame.bean;

import com.cmcm.cmgame.response.BaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of a token refresh: the new login token and, optionally, a new restore payload.
 */
public class RefreshTokenBean extends BaseResponse {
    @SerializedName("refresh_token")
    private String refreshToken;
    @SerializedName("restore_payload")
    private String restorePayload;

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getRestorePayload() {
        return restorePayload;
    }
}
