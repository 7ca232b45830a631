// Stand-in for the closed Tencent Weibo SDK's friends API: follow an account. It follows nobody
// and answers that nobody is signed in (see BasicAPI).
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv2.OAuthV2;

public class FriendsAPI extends BasicAPI {

    public FriendsAPI(String apiVersion) {
        super(apiVersion);
    }

    public String add(OAuthV2 oauth, String format, String name, String openIds) {
        return refused();
    }
}
