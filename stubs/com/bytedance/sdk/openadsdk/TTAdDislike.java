// Stand-in for the Pangle (TT) ad SDK's "dislike" part: only the callback an express ad reports a
// dislike through (the stand-in loads no ad, so it is never called).
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
