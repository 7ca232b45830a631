// Stand-in for the closed Tencent Weibo SDK's OAuth 2 client: only its HTTP client, which the app
// shuts down before a sign-in. The stand-in opens no connection, so there is nothing to shut.
package com.tencent.weibo.oauthv2;

public final class OAuthV2Client {

    private static final QHttpClient CLIENT = new QHttpClient();

    private OAuthV2Client() {
    }

    public static QHttpClient getQHttpClient() {
        return CLIENT;
    }

    public static final class QHttpClient {

        public void shutdownConnection() {
        }
    }
}
