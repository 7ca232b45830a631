/*
 * Shows a modal spinner dialog over an activity. The static show builds it, displays it at once
 * and returns it, so the caller keeps that reference and must dismiss it.
 */
package com.jalmelio.wallpaper.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Modal "loading" dialog: a spinner with a short text, shown over an activity until dismissed.
 */
public class Loading extends Dialog {

    private Loading(Activity activity) {
        super(activity);
        // Back presses and outside taps cannot close it, so only dismiss does.
        setCancelable(false);
        LinearLayout content = new LinearLayout(activity);
        content.setGravity(Gravity.CENTER_VERTICAL);
        // 16 dp in pixels, e.g. 48 px at density 3.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        content.addView(new ProgressBar(activity));
        TextView text = new TextView(activity);
        text.setText("加载中…");
        text.setPadding(pad, 0, 0, 0);
        content.addView(text);
        setContentView(content);
    }

    public static Loading show(Activity activity) {
        Loading loading = new Loading(activity);
        loading.show();
        return loading;
    }
}
