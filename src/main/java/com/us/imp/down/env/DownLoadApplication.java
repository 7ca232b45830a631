/*
 * Holds one process-wide Context for the download module, and init stores that context and starts
 * DownloadService with it.
 */
package com.us.imp.down.env;

import android.content.Context;

import com.us.imp.init.DownloadService;
import com.us.utils.DownloadLogger;

public class DownLoadApplication {
    private static DownLoadApplication mInstance;
    private Context mContext;

    public static DownLoadApplication getInstance() {
        if (mInstance == null) {
            synchronized (DownLoadApplication.class) {
                if (mInstance == null) {
                    mInstance = new DownLoadApplication();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns null until init succeeds.
     */
    public Context getContext() {
        return mContext;
    }

    public void init(Context context, boolean isDebugEnv) {
        DownloadLogger.log("picks_download", "enter DownLoadApplication");
        if (context != null) {
            mContext = context;
            DownloadService.start(mContext);
        } else {
            // A null context throws before anything is stored, so any earlier context stays.
            throw new IllegalAccessError("DownLoad jar init method's context is null, please check.......");
        }
    }

}
