// Stand-in for the closed GDT ad SDK's native ad loader. No ad service stands behind it: each
// load is answered, later on the main looper as the real service answers, through the listener's
// onNoAD with NO_AD, so the app's no-ad paths run.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class NativeUnifiedAD {

    /** Error code of the stand-in's answer: there is no ad to give. */
    public static final int NO_AD = -1;

    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.listener = listener;
    }

    public void loadData(int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError(NO_AD, "no ad: the ad service is a stand-in"));
            }
        });
    }
}
