/*
 * Shows one web page with an optional title, a back button and swipe-back. start packs the title
 * and URL into intent extras under the keys "title" and "url". onCreate reads those same keys back
 * after binding the layout. An empty or missing title hides the title view instead of showing
 * blank text. The page loads with a default WebViewClient, so links open inside this WebView
 * rather than in another app.
 */
package com.jalmelio.wallpaper.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.databinding.WebActivityBinding;
import com.alrevo.wallpaper.common.activity.SwipeActivity;

public class WebActivity extends SwipeActivity implements View.OnClickListener {

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    private WebActivityBinding binding;

    private WebViewClient webViewClient = new WebViewClient();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = (WebActivityBinding) bindLayout(R.layout.web_activity);

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String url = intent.getStringExtra("url");

        if (TextUtils.isEmpty(title)) {
            binding.titleText.setVisibility(View.GONE);
        } else {
            binding.titleText.setText(title);
        }

        binding.webView.setWebViewClient(webViewClient);
        binding.webView.loadUrl(url);
        // History and form data are cleared right after the load starts. The back button calls
        // onBackPressed instead of stepping back through WebView history.
        binding.webView.clearHistory();
        binding.webView.clearFormData();
        binding.backButton.setOnClickListener(this);

        // Swipe-back is configured through the base class's builder and applied with configure
        // after the layout is bound.
        SwipeActivity.SwipeConfig.Builder builder = new SwipeConfig.Builder();
        builder.setTargetView(null);
        builder.setSwipeBackEnabled(true);
        configure(builder.build());
    }

    @Override
    public void onClick(View v) {
        if (v == binding.backButton) {
            onBackPressed();
        }
    }

}
