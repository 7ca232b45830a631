// Stand-in for the Pangle (TT) ad SDK's manager: it only creates the ad loader, which loads no ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdManager {

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
