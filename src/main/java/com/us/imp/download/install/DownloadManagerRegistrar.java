/*
 * Runnable queued at the end of DownloadManager's background setup. It registers the manager's
 * notificationListener as DownloadAppManager's progress listener.
 */
package com.us.imp.download.install;

import com.us.imp.download.DownloadAppManager;

final class DownloadManagerRegistrar implements Runnable {

    final DownloadManager manager;

    DownloadManagerRegistrar(DownloadManager downloadManager) {
        manager = downloadManager;
    }

    @Override
    public void run() {
        DownloadAppManager.getInstance().setProgressListener(manager.notificationListener);
    }
}
