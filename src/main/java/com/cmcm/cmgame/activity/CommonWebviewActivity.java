/*
 * Shows one URL in a WebView with JavaScript enabled. The URL is passed through the EXTRA_URL
 * extra, and Back steps through the page history before it closes the screen.
 */
package com.cmcm.cmgame.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The SDK's plain web page screen (pop-up targets, H5 pages of deep links).
 */
public class CommonWebviewActivity extends Activity {
    public static final String EXTRA_URL = "ext_url";
    public static final String EXTRA_SOURCE = "ext_source";

    private WebView webView;

    /**
     * A non-Activity context has no task to add a screen to, so FLAG_ACTIVITY_NEW_TASK is added;
     * an Activity caller starts the screen in its own task. The source is put into the intent but
     * is not read in this class.
     */
    public static void start(Context context, String url, int source) {
        Intent intent = new Intent(context, CommonWebviewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_SOURCE, source);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first; only when there is no history left does it leave the
        // screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super so its resources go with the screen.
        webView.destroy();
        super.onDestroy();
    }
}
