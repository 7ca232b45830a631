// Stand-in for the closed GDT ad SDK's video view of a native ad: a plain FrameLayout that layouts
// can hold. The stand-in plays no video in it.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
