/*
 * A WebView whose constructors all route their context through getFixedContext. On API 21 and 22,
 * the view is built on a configuration context derived from the caller's context; on every other
 * API level, the context passes through unchanged.
 */
package com.jalmelio.wallpaper.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public final class MWebView extends WebView {

    public MWebView(Context context) {
        super(getFixedContext(context));
    }

    public MWebView(Context context, AttributeSet attributeSet) {
        super(getFixedContext(context), attributeSet);
    }

    public MWebView(Context context, AttributeSet attributeSet, int defaultStyle) {
        super(getFixedContext(context), attributeSet, defaultStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MWebView(Context context, AttributeSet attributeSet, int defaultStyle, int defaultStyleRes) {
        super(getFixedContext(context), attributeSet, defaultStyle, defaultStyleRes);
    }

    public MWebView(Context context, AttributeSet attributeSet, int defaultStyle, boolean privateBrowsing) {
        super(getFixedContext(context), attributeSet, defaultStyle, privateBrowsing);
    }

    // Android 5.0 - 5.1 下使用新的配置上下文创建 WebView
    private static Context getFixedContext(Context context) {
        // Covers only API 21 and 22; 23 and above, and anything below 21, return the original
        // context.
        if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 23) {
            return context.createConfigurationContext(new Configuration());
        }
        return context;
    }


}
