// Stand-in for the closed Tencent QQ Connect SDK's sign-in token. The stand-in signs nobody in, so
// the token holds nothing.
package com.tencent.connect.auth;

public class QQToken {

    public QQToken(String appId) {
    }
}
