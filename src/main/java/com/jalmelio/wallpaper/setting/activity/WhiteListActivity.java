/*
 * Shows a web page whose address is read from shared preferences under "white_list_url", with a
 * toolbar that closes the screen and a progress view hidden once loading is far enough along.
 */
package com.jalmelio.wallpaper.setting.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.basic.utils.SharedPrefsHelper;
import com.jalmelio.wallpaper.common.base.BaseActivity;

public class WhiteListActivity extends BaseActivity {
    private View progressBar;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492909);
        Toolbar topic_back_toolbar = findViewById(R.id.topic_back_toolbar);
        topic_back_toolbar.setTitle("");
        setSupportActionBar(topic_back_toolbar);
        // The navigation icon closes this activity.
        topic_back_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        progressBar = findViewById(R.id.progress_bar);
        findViewById(R.id.video_img_holder);
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAppCacheEnabled(true);
        // The chrome client reports load progress so the progress view can be hidden.
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.loadUrl(SharedPrefsHelper.getInstance(this).getString("white_list_url"));
    }

    class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            Log.v("ygl", "progress == " + newProgress);
            // Hides the progress view from 85 onward, e.g. 80 keeps it and 85 hides it; nothing in
            // this class shows it again, so later page loads run without it.
            if (newProgress >= 85) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }
}
