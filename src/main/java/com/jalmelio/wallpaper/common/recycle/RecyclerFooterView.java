package com.jalmelio.wallpaper.common.recycle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * List footer: "loading" while the next page is on its way (onInit), or a message such as the end
 * of the list (onMessage). The root view of the footer layouts.
 */
public class RecyclerFooterView extends LinearLayout {
    private TextView mText;

    public RecyclerFooterView(Context context) {
        this(context, null);
    }

    public RecyclerFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    private TextView text() {
        if (mText == null) {
            mText = new TextView(getContext());
            addView(mText);
        }
        return mText;
    }

    public void onInit() {
        text().setText("正在加载…");
    }

    public void onMessage(String message) {
        text().setText(message);
    }
}
