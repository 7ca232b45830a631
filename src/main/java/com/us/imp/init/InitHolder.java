/*
 * Provides a lazily created, process-wide singleton, using double-checked locking, that exposes a
 * DownloadStarter reference through getManager.
 */
package com.us.imp.init;

import com.us.imp.download.DownloadStarter;

public class InitHolder {
    private static volatile InitHolder instance;

    public static InitHolder getInstance() {
        if (instance == null) {
            synchronized (InitHolder.class) {
                if (instance == null) {
                    instance = new InitHolder();
                }
            }
        }
        return instance;
    }

    private DownloadStarter manager;

    public final DownloadStarter getManager() {
        return manager;
    }

}
