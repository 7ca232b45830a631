/*
 * Footer shown under a list while more items load, made of a progress bar and a status text. A
 * click on the footer retries after an error. The visible text doubles as the state, since a click
 * retries only while the text equals the loading_error string.
 */
package com.prisanex.generalrefreshview.adapter;

import com.jalmelio.wallpaper.R;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class CommonLoadMoreView extends LoadMoreView implements View.OnClickListener {
    private OnRetryClickListener retryListener;
    private ProgressBar progressBar;
    private TextView textView;

    public CommonLoadMoreView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.footer_view_layout, this, true);
        progressBar = findViewById(R.id.footer_progress);
        textView = findViewById(R.id.footer_text);
        findViewById(R.id.footer_layout).setOnClickListener(this);
    }

    @Override
    public void showError(@Nullable String errorMsg) {
        progressBar.setVisibility(View.GONE);
        // A null or empty message falls back to loading_error. A custom message leaves the text
        // different from it, so a click won't retry in that case.
        if (TextUtils.isEmpty(errorMsg)) {
            textView.setText(getResources().getString(R.string.loading_error));
        } else {
            textView.setText(errorMsg);
        }
    }

    @Override
    public boolean isLoading() {
        // showLoading is the only method here that makes the progress bar visible.
        return progressBar.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showLoadSuccess() {
        progressBar.setVisibility(View.GONE);
        textView.setText(getResources().getString(R.string.loading_success));
    }

    @Override
    public void showLoading() {
        textView.setText(getResources().getString(R.string.loading));
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // It switches to loading before notifying the listener, so a second click during the retry
        // no longer matches the error text.
        if (textView.getText().equals(getResources().getString(R.string.loading_error))) {
            showLoading();
            retryListener.onRetry();
        }
    }

    @Override
    public void setOnRetryClickListener(OnRetryClickListener listener) {
        retryListener = listener;
    }
}
