// Stand-in for the closed Tencent Weibo SDK's post API: comment on (repost) a post. It posts
// nothing and answers that nobody is signed in (see BasicAPI).
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv2.OAuthV2;

public class TAPI extends BasicAPI {

    public TAPI(String apiVersion) {
        super(apiVersion);
    }

    public String reAdd(OAuthV2 oauth, String format, String content, String clientIp,
                        String reId) {
        return refused();
    }
}
