// Stand-in for the closed Tencent QQ Connect SDK (QQ sign-in and share to QQ and Qzone). No QQ
// service stands behind it: it signs nobody in and shares nothing; each share is answered, on the
// main looper, through the caller's IUiListener.onError with NOT_DONE.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {

    /** Error code of the stand-in's answer: the share was not done. */
    public static final int NOT_DONE = -1;

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public QQToken getQQToken() {
        return token;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answerNotDone(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answerNotDone(listener);
    }

    /**
     * The stand-in starts no QQ screen, so no result of it ever comes back: nothing is handled.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
                                               IUiListener listener) {
        return false;
    }

    public void releaseResource() {
    }

    private static void answerNotDone(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(NOT_DONE, "not shared: QQ is a stand-in", null));
            }
        });
    }
}
