/*
 * Abstract footer contract: subclasses show loading, success or error, report whether they are
 * loading, and accept a retry listener.
 */
package com.prisanex.generalrefreshview.adapter;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

public abstract class LoadMoreView extends FrameLayout {
    public LoadMoreView(Context context) {
        super(context);
    }

    public abstract boolean isLoading();

    public abstract void setOnRetryClickListener(OnRetryClickListener listener);

    public abstract void showError(@Nullable String errorMsg);

    public abstract void showLoadSuccess();

    public abstract void showLoading();
}
