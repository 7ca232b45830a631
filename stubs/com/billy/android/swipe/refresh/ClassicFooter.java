// Stand-in for SmartSwipe's refresh.ClassicFooter (com.billy.android:smart-swipe is not served
// here): the load-more footer, one line of text telling the loading state. The field `a` (its text
// view) is named as the app's code writes it.
package com.billy.android.swipe.refresh;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class ClassicFooter {
    public final TextView a;

    public ClassicFooter(Context context) {
        a = new TextView(context);
        a.setGravity(Gravity.CENTER);
        a.setText("上拉加载更多");
    }

    public View getView() {
        return a;
    }
}
