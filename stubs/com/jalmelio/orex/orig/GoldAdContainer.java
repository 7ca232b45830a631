// Stand-in for the closed "orex" native ad SDK's container that an ad is drawn into: a plain
// FrameLayout that layouts can hold.
package com.jalmelio.orex.orig;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GoldAdContainer extends FrameLayout {

    public GoldAdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
