/*
 * Holds a game account parsed by Gson, with JSON keys from @SerializedName: uid, token,
 * restore_payload and a nested mobile object. uid, token and restore payload have setters, so code
 * can replace them after parsing.
 */
package com.cmcm.cmgame.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The game account: uid, login token and the restore payload for a later quick login.
 */
public class UserInfoBean {
    /**
     * uid is a primitive long, so an answer without a uid leaves it at 0.
     */
    @SerializedName("uid")
    private long uid;
    @SerializedName("token")
    private String token;
    @SerializedName("restore_payload")
    private String restorePayLoad;
    /**
     * This is null when the answer has no mobile object, so callers must check it before reading
     * the masked number.
     */
    @SerializedName("mobile")
    private Mobile mobile;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRestorePayLoad() {
        return restorePayLoad;
    }

    public void setRestorePayLoad(String restorePayLoad) {
        this.restorePayLoad = restorePayLoad;
    }

    public Mobile getMobile() {
        return mobile;
    }

    public static class Mobile {
        @SerializedName("masked_mobile")
        private String maskedMobile;

        public String getMaskedMobile() {
            return maskedMobile;
        }
    }
}
