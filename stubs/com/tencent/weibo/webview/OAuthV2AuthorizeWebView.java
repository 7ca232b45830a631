// Stand-in for the closed Tencent Weibo SDK's sign-in screen. No Weibo service stands behind it:
// it signs nobody in and closes at once with RESULT_CANCELED, so the caller's not-signed-in path
// runs.
package com.tencent.weibo.webview;

import android.app.Activity;
import android.os.Bundle;

public class OAuthV2AuthorizeWebView extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
