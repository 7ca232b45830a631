// Stand-in for the closed Umeng feedback SDK (a feedback form sent to Umeng's service). No Umeng
// service stands behind it: it opens no form and sends nothing, so the app's FeedBackListener is
// never called and no reply notification ever comes.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.util.FeedBackListener;

import java.util.Map;

public final class UMFeedbackService {

    private UMFeedbackService() {
    }

    public static void enableNewReplyNotification(Context context, NotificationType type) {
    }

    public static void openUmengFeedbackSDK(Context context) {
    }

    public static void setGoBackButtonVisible() {
    }

    public static void setFeedBackListener(FeedBackListener listener) {
    }

    public static void setRemarkMap(Map<String, String> remarks) {
    }
}
