/*
 * Singleton that starts the download environment and routes download hooks to listeners that
 * callers register. init stores the context in a static field. It then runs a background task that
 * opens the database, calls releaseAll on DownloadManager, and registers two receivers: one for
 * the custom download broadcast and one for connectivity changes. Callers plug in single
 * AdListener hooks for progress, package name, download checks and install checks. A static list
 * of listeners receives values pushed through the relay returned by getBitmap. Call init before
 * setProgressListener, because the receiver only gets the listener if it already exists.
 */
package com.us.imp.download;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import com.us.imp.AdListener;
import com.us.imp.down.broadcast.DownloadAppReceiver;
import com.us.imp.down.broadcast.NetworkChangeReceiver;
import com.us.imp.down.db.DbUtils;
import com.us.imp.down.logic.bean.DownloadInfo;
import com.us.imp.down.logic.net.DownloadManager;

import java.util.ArrayList;

import com.us.utils.AdLog;
import com.us.utils.TaskExecutor;

/**
 * 下载管理类
 */
public class DownloadAppManager {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile DownloadAppManager instance;
    /**
     * Static and public; it is set on every init call, and both receivers are registered against
     * it.
     */
    public static Context appContext;
    private AdListener progressListener;
    private AdListener pkgProvider;
    public AdListener callback;
    private AdListener downloadChecker;
    private AdListener installChecker;
    /**
     * Static, so it is shared by every caller whether or not getInstance has run; the relay walks
     * it in insertion order.
     */
    private static ArrayList<AdListener> listeners = new ArrayList<>();
    private DownloadAppReceiver downloadReceiver = null;
    private NetworkChangeReceiver networkReceiver = null;

    private DownloadAppManager() {
        AdLog.log("picks_download", "enter DownloadJarApplication");
    }

    public static DownloadAppManager getInstance() {
        // The outer check skips locking on later calls, and the inner check stops two threads that
        // raced past the first check from each creating an instance.
        if (instance == null) {
            synchronized (DownloadAppManager.class) {
                if (instance == null) {
                    instance = new DownloadAppManager();
                }
            }
        }
        return instance;
    }

    /**
     * The contains check uses equals, so adding the same listener twice leaves one entry.
     */
    public static void addListener(AdListener receiver) {
        if (!listeners.contains(receiver)) {
            listeners.add(receiver);
        }
    }

    public static void removeListener(AdListener receiver) {
        if (listeners.contains(receiver)) {
            listeners.remove(receiver);
        }
    }

    /**
     * Relay for percent updates: each value is handed to every registered listener's onErrorCode.
     */
    private AdListener progressRelay = new AdListener() {

        @Override
        public void onPercentChanged(int percent) {
            for (AdListener receiver : listeners) {
                receiver.onErrorCode(percent);
            }
        }
    };

    public AdListener getBitmap() {
        return progressRelay;
    }

    /**
     * Forwards the value to the progress hook's onStateChanged and does nothing when no hook is
     * set; DownloadHelper.removeDownload calls it with the package-name length plus URL length.
     */
    public void onErrorCode(int percent) {
        if (progressListener != null) {
            progressListener.onStateChanged(percent);
        }
    }

    public void init(Context context) {
        appContext = context;
        // Runs on TaskExecutor, so the receivers may not exist yet when init returns.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DbUtils.getInstance();
                DownloadManager.getInstance().releaseAll();
                // The null checks keep a repeated init from registering a second receiver of
                // either kind.
                if (downloadReceiver == null) {
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("download.app.SDK.DOWNLOAD_APP");
                    downloadReceiver = new DownloadAppReceiver();
                    appContext.registerReceiver(downloadReceiver, filter);
                    Log.d("dl_receiver", "下载广播注册");
                }
                if (networkReceiver == null) {
                    IntentFilter filter = new IntentFilter(
                            ConnectivityManager.CONNECTIVITY_ACTION);
                    networkReceiver = new NetworkChangeReceiver();
                    appContext.registerReceiver(networkReceiver, filter);
                }
            }
        });
    }

    /**
     * A null argument is ignored and the previous hook is kept. The receiver only gets the hook if
     * init's background task has already created it, and nothing passes the hook on to it later.
     */
    public void setProgressListener(AdListener progressListener) {
        if (progressListener != null) {
            this.progressListener = progressListener;
        }
        if (downloadReceiver != null && progressListener != null){
            downloadReceiver.setListener(progressListener);
        }
    }

    public void shouldStartDownload(DownloadInfo downloadInfo) {
        if (progressListener != null) {
            progressListener.onDownloadStateChanged(downloadInfo, true);
        }
    }

    /**
     * Returns null when no provider is set.
     */
    public String getPkgName() {
        if (pkgProvider != null) {
            return pkgProvider.getPackageName();
        }
        return null;
    }

    public void setPkgProvider(AdListener pkgProvider) {
        this.pkgProvider = pkgProvider;
    }

    /**
     * With no checker set, downloads are refused (false).
     */
    public boolean canDownload(DownloadInfo downloadApp) {
        if (downloadChecker != null) {
            return downloadChecker.shouldStartDownload(downloadApp);
        }
        return false;
    }

    public void setInstallChecker(AdListener installChecker) {
        this.installChecker = installChecker;
    }

    public boolean isInstallEnabled() {
        if (installChecker != null) {
            return false;
        }
        return false;
    }

    public void setDownloadChecker(AdListener downloadChecker) {
        this.downloadChecker = downloadChecker;
    }


}
