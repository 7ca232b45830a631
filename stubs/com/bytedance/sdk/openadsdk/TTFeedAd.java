// Stand-in for the Pangle (TT) ad SDK's feed ad. The stand-in SDK loads no ad, so nothing of this
// type is ever handed to the app; it gives the members the app calls.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTFeedAd extends TTNativeAd {

    TTImage getVideoCoverImage();

    View getAdView();
}
