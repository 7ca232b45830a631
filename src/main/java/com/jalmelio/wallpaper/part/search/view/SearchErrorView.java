/*
 * Loading and error indicator used as a LoadView: showLoading shows only the progress bar,
 * showError hides it and shows the error layout and text, and show or hide toggle the whole view.
 * Child views are looked up in onFinishInflate, so the view must be inflated from XML with those
 * ids before any of these methods run.
 */
package com.jalmelio.wallpaper.part.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmelio.wallpaper.R;
import com.prisanex.generalrefreshview.load.LoadEventListener;
import com.prisanex.generalrefreshview.load.LoadView;

public class SearchErrorView extends RelativeLayout implements LoadView, View.OnClickListener {

    private ProgressBar progressBar;
    private View errorLayout;
    private TextView errorText;

    public SearchErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Registering a listener makes the view clickable, so taps land on it rather than on views
        // beneath it.
        setOnClickListener(this);
        progressBar = findViewById(R.id.search_loading);
        errorLayout = findViewById(R.id.load_error_root_view);
        errorText = findViewById(R.id.load_error_txt);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setOnChildViewListener(LoadEventListener listener) {

    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
    }

    @Override
    public void showError(String err) {
        progressBar.setVisibility(View.GONE);
        errorText.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(View.GONE);
    }
}
