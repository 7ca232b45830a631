package com.cmcm.cmgame.bean;

import com.cmcm.cmgame.response.BaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of a guest or quick login.
 */
public class LoginInfoBean extends BaseResponse {
    @SerializedName("user_info")
    private UserInfoBean userInfo;

    public UserInfoBean getUserInfo() {
        return userInfo;
    }
}
