/*
 * Panel that shows either a spinner with loading text or a tappable error prompt. Its progressBar
 * and textView children are looked up in onFinishInflate, so it must be inflated from XML that
 * contains them. A tap in the error state sends event 0 or 3 to the listener its fragment sets.
 */
package com.prisanex.generalrefreshview.load;

import com.jalmelio.wallpaper.R;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class NetErrorAndLoadView extends LinearLayout implements LoadView {
    private ProgressBar progressBar;
    public TextView messageView;

    private LoadEventListener listener;

    public NetErrorAndLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(VISIBLE);
        messageView.setVisibility(VISIBLE);
        messageView.setText(R.string.loading);
        messageView.setTextColor(getResources().getColor(R.color.black));
        // setFlags replaces every paint flag, which also removes the underline that showError
        // adds.
        messageView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG | Paint.EMBEDDED_BITMAP_TEXT_FLAG);
    }

    @Override
    public void showError(String message) {
        Log.i("mytest", "event=======kk====11=message===");
        progressBar.setVisibility(View.INVISIBLE);
        messageView.setVisibility(VISIBLE);
        // The message argument is not displayed. The text is fixed, and the message only decides
        // which event a tap sends.
        messageView.setText("点击刷新一下吧，记得反馈哦!");
        messageView.setTextColor(Color.BLUE);
        messageView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("mytest", "event=======kk=====message===");
                // "noload" asks for a fresh start (event 0, loading state). Any other message,
                // null included, asks for a retry (event 3).
                if (message != null && message.equals("noload")) {
                    if (listener != null) {
                        listener.onEvent(0);
                    }
                } else {
                    if (listener != null) {
                        Log.i("mytest", "event============message===");
                        listener.onEvent(3);
                    }
                }
                Log.i("mytest", "event============message==kkk=");
                // The click listener removes itself, so one error state yields at most one event
                // until showError runs again.
                setOnClickListener(null);
            }
        });
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        Log.i("mytest", "event=======kk====00=message===");
        setVisibility(GONE);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Children are only available after inflation completes, so showLoading or showError
        // before this point would find null fields.
        progressBar = findViewById(R.id.progressBar);
        messageView = findViewById(R.id.textView);
    }

    @Override
    public void setOnChildViewListener(LoadEventListener parentView) {
        this.listener = parentView;
    }
}
