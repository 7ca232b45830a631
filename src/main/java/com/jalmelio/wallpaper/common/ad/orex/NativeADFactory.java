/*
 * Loads native ads for an activity, creating the underlying loader on the first load and releasing
 * it on destroy.
 */
package com.jalmelio.wallpaper.common.ad.orex;

import android.app.Activity;

import com.jalmelio.orex.open.GoldFactory;

public class NativeADFactory {
    private Activity mContext;
    private GoldFactory mJuchuan;

    public NativeADFactory(Activity context) {
        this.mContext = context;
    }

    public void destroy() {
        mContext = null;
        if (mJuchuan != null) {
            mJuchuan.onDestroy();
            mJuchuan = null;
        }
    }

    public void load(String codeId, NativeADLoadListener listener) {
        // One loader is reused across loads until destroy clears it, and the next load then
        // creates a fresh one.
        if (mJuchuan == null) {
            mJuchuan = new GoldFactory(mContext);
        }
        mJuchuan.load(codeId, listener);
    }
}
