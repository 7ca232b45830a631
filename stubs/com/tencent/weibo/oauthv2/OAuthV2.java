// Stand-in for the closed Tencent Weibo SDK's OAuth 2 sign-in record. The stand-in signs nobody in
// (see OAuthV2AuthorizeWebView), so no token is ever filled in by it; the app may keep and restore
// a record (token, its lifetime, the user's open id) itself.
package com.tencent.weibo.oauthv2;

import java.io.Serializable;

public class OAuthV2 implements Serializable {

    private static final long serialVersionUID = 1L;

    private String accessToken;
    private String expiresIn;
    private String openid;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }
}
