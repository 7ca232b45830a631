/*
 * Called when the user asks for a failed load to be tried again.
 */
package com.prisanex.generalrefreshview.adapter;

public interface OnRetryClickListener {
    void onRetry();
}
