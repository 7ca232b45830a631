/*
 * Shows one web page from a URL passed in the fragment's arguments inside a WebView, with a
 * progress bar that tracks the load. newInstance stores the URL under "menu_url" and onCreate
 * reads it back. onCreateView then inflates the layout, loads the page and installs the two
 * clients held in fields. The WebViewClient field shows the bar when a page starts and hides it
 * when it finishes. The WebChromeClient field feeds load progress into the bar and turns
 * JavaScript alerts into native dialogs. A refresh reloads the page, and the WebView is stopped
 * and destroyed with the view.
 */
package com.jalmelio.wallpaper.part.home.fragment;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.util.LogUtil;
import com.prisanex.generalrefreshview.load.RefreshFragment;

public class AdWebviewListFragement extends RefreshFragment{
    private WebView mainView;
    private ProgressBar progressBar;
    private String mTargetUrl;
    private boolean isNoinit = false;

    /**
     * The URL goes into arguments rather than a constructor parameter, so it is restored when the
     * system recreates the fragment.
     */
    public static AdWebviewListFragement newInstance(String url){
        Bundle args = new Bundle();
        args.putString("menu_url", url);
        AdWebviewListFragement commenListFragment = new AdWebviewListFragement();
        commenListFragment.setArguments(args);
        return commenListFragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mTargetUrl = bundle.getString("menu_url");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflateView = getInflateView(R.layout.sq_wv,inflater,container);
        mainView = inflateView.findViewById(R.id.sq_wv_cont);
        progressBar = inflateView.findViewById(R.id.myProgressBar);
        // If the layout has no WebView, the bare view is returned and no page is loaded or
        // configured.
        if (mainView==null) return inflateView;

        if (mTargetUrl!=null) {
            mainView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    mainView.loadUrl(url);
                    return true;
                }
            });

            mainView.loadUrl(mTargetUrl);
        }

        mainView.setWebChromeClient(webChromeClient);
        // A WebView keeps a single WebViewClient, so from this call on its navigation and page
        // events go to the webViewClient field.
        mainView.setWebViewClient(webViewClient);
        WebSettings webSettings= mainView.getSettings();
        // 设置允许页面使用JavaScript
        webSettings.setJavaScriptEnabled(true);
        // Every load goes to the network and bypasses the HTTP cache.
        webSettings.setCacheMode(webSettings.LOAD_NO_CACHE);
        webSettings.setSupportZoom(true );
        webSettings.setBuiltInZoomControls(true );
        return inflateView;
    }


    /**
     * Both callbacks use progressBar, which is assigned in onCreateView before any client is
     * installed.
     */
    private WebViewClient webViewClient=new WebViewClient(){

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    private WebChromeClient webChromeClient=new WebChromeClient(){
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // WebView reports newProgress on a 0 to 100 scale.
            progressBar.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            LogUtil.logWarning("corvin", "网页标题:" + title);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(message).setPositiveButton("确定", null);
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
            result.confirm();//这里必须调用，否则页面会阻塞造成假死
            return true;
        }
    };

    @Override
    public void onDestroyView() {
        if (mainView != null) {
            // Any load in flight is halted before the WebView's resources are freed; the null
            // check covers a layout without the WebView.
            mainView.stopLoading();
            mainView.destroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // reload repeats the page currently shown, so after following links it reloads the last
        // visited page, not mTargetUrl.
        mainView.reload();
        if (!isNoinit) {
            isNoinit = true;
        }
    }
}
