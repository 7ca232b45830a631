// Stand-in for the closed Tencent Weibo SDK's base of its web APIs. No Weibo service stands behind
// it: each call sends nothing and answers with a JSON reply that says the call was refused because
// nobody is signed in (errcode NOT_SIGNED_IN, no data).
package com.tencent.weibo.api;

public abstract class BasicAPI {

    /** The reply's errcode: nobody is signed in. */
    public static final String NOT_SIGNED_IN = "-1";

    BasicAPI(String apiVersion) {
    }

    String refused() {
        return "{\"ret\":-1,\"errcode\":\"" + NOT_SIGNED_IN
                + "\",\"msg\":\"not signed in: Weibo is a stand-in\",\"data\":null}";
    }

    public void shutdownConnection() {
    }
}
