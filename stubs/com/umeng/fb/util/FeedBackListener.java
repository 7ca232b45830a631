// Stand-in for the closed Umeng feedback SDK's form listener (never called: the stand-in opens no
// form).
package com.umeng.fb.util;

import android.app.Activity;

import java.util.Map;

public interface FeedBackListener {

    void onSubmitFB(Activity activity);

    void onResetFB(Activity activity, Map contactMap, Map remarkMap);
}
