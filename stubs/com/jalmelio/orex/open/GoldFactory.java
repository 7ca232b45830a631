// Stand-in for the closed "orex" native ad SDK's ad loader. No ad service stands behind it: each
// load is answered, later on the main looper, through the listener's loadFail with NO_AD, so the
// app's no-ad path runs.
package com.jalmelio.orex.open;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class GoldFactory {

    /** Error code of the stand-in's answer: there is no ad to give. */
    public static final int NO_AD = -1;

    public GoldFactory(Activity activity) {
    }

    public void load(String codeId, final GoldListenerlv2 listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.loadFail(new XError() {
                    @Override
                    public int getErrorCode() {
                        return NO_AD;
                    }

                    @Override
                    public String getErrorMessage() {
                        return "no ad: the ad service is a stand-in";
                    }
                });
            }
        });
    }

    public void onDestroy() {
    }
}
