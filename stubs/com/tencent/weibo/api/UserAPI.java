// Stand-in for the closed Tencent Weibo SDK's user API: the user's profile. It answers that nobody
// is signed in (see BasicAPI).
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv2.OAuthV2;

public class UserAPI extends BasicAPI {

    public UserAPI(String apiVersion) {
        super(apiVersion);
    }

    public String info(OAuthV2 oauth, String format) {
        return refused();
    }
}
