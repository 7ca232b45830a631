// Stand-in for the Pangle (TT) ad SDK's ad image (an image of a TTNativeAd, which the stand-in
// never loads).
package com.bytedance.sdk.openadsdk;

public interface TTImage {

    String getImageUrl();
}
