// Stand-in for the Pangle (TT) ad SDK's rewarded video ad. The stand-in SDK loads no ad, so
// nothing of this type is ever handed to the app; it gives the member the app calls.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public interface TTRewardVideoAd {

    void showRewardVideoAd(Activity activity);
}
