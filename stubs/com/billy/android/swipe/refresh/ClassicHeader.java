// Stand-in for SmartSwipe's refresh.ClassicHeader (com.billy.android:smart-swipe is not served
// here): the pull-to-refresh header, one line of text telling the refresh state. The field `a`
// (its text view) is named as the app's code writes it.
package com.billy.android.swipe.refresh;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class ClassicHeader {
    public final TextView a;

    public ClassicHeader(Context context) {
        a = new TextView(context);
        a.setGravity(Gravity.CENTER);
        a.setText("下拉刷新");
    }

    public View getView() {
        return a;
    }
}
