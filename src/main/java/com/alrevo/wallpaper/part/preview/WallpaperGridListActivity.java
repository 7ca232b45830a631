/*
 * Swipe-back screen that shows a HotFragment for one list URL and pages through that list. start
 * packs the title, URL and video flag into the Intent, and onCreate reads them back under the same
 * keys. onRefresh and onLoadMore both go through loadPage, which fetches a page with
 * ApiRequestHelper.fetchUgc, keeps the returned next URL and reports the outcome through
 * finishLoad and setHasMore. The disposable field both marks a request in flight and lets
 * onDestroy cancel it.
 */
package com.alrevo.wallpaper.part.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import com.jalmelio.wallpaper.R;

import com.jalmelio.wallpaper.common.net.api.ApiRequestHelper;
import com.jalmelio.wallpaper.part.home.fragment.HotFragment;
import com.jalmelio.wallpaper.part.home.pojo.WallpaperPreviewListData;
import com.alrevo.wallpaper.common.activity.SwipeActivity;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public final class WallpaperGridListActivity extends SwipeActivity implements View.OnClickListener {
    private String url = null;
    private String nextUrl = null;
    private boolean isVideo;
    private Disposable disposable;
    private HotFragment hotFragment;

    public static void start(Context context, String title, String url, boolean isVideo) {
        Intent intent = new Intent(context, WallpaperGridListActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("isVideo", isVideo);
        // Starting an Activity from a context that is not an Activity, such as the application
        // context, requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492909);

        String title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        isVideo = getIntent().getBooleanExtra("isVideo", false);

        // A missing or empty url extra aborts creation with an exception, so callers must pass one
        // through start.
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("无效的列表地址");
        }
        TextView titleTextView = (TextView) findViewById(R.id.title);
        titleTextView.setText(title);
        // back button
        findViewById(2131296367).setOnClickListener(this);

        hotFragment = HotFragment.newInstance(url, isVideo);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(2131296604, hotFragment);
        fragmentTransaction.commit();
        SwipeConfig.Builder builder = new SwipeConfig.Builder();
        builder.setSwipeBackEnabled(true);
        builder.setTargetView(null);
        configure(builder.build());
    }

    @Override
    protected void onResume() {
        super.onResume();
        startRefresh();
    }

    @Override
    protected void onDestroy() {
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    protected void onLoadMore() {
        loadPage(false);
    }

    @Override
    protected void onRefresh() {
        loadPage(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == 2131296367) {
            onBackPressed();
        }
    }

    private void loadPage(boolean refresh) {
        final String loadUrl;
        // A refresh wins over any running request: that request is disposed and the first page is
        // requested from url. nextUrl keeps its old value until the new response replaces it.
        if (refresh) {
            if (isLoading()) {
                disposable.dispose();
            }
            loadUrl = url;
        } else {
            // A load-more with no next URL ends the loading state as a success and marks the list
            // complete. With a request already running, it returns, so load-more never starts a
            // second concurrent fetch.
            boolean ready = !TextUtils.isEmpty(nextUrl);
            if (!ready) {
                finishLoad(true);
                setHasMore(false);
            }
            if (!ready || isLoading()) {
                return;
            }
            loadUrl = nextUrl;
        }

        disposable = ApiRequestHelper.fetchUgc(loadUrl, WallpaperPreviewListData.class)
                .subscribe(new Consumer<WallpaperPreviewListData>() {
                    @Override
                    public void accept(WallpaperPreviewListData wallpaperBuyList) {
                        // For example, a response whose next is empty gives setHasMore(false), and
                        // the following onLoadMore stops at the ready check.
                        nextUrl = wallpaperBuyList.next;
                        finishLoad(true);
                        setHasMore(!TextUtils.isEmpty(nextUrl));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A failure leaves nextUrl unchanged, so a later load-more asks for the
                        // same page again.
                        finishLoad(false);
                    }
                });
    }

    private boolean isLoading() {
        // A request counts as running until its Disposable reports disposed; before the first
        // request the field is null.
        return disposable != null && !disposable.isDisposed();
    }
}
