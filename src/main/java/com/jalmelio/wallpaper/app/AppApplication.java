/*
 * Sets up the application process and holds app-wide services. attachBaseContext installs MultiDex
 * on platforms below API 21. onCreate lets the parent class run first, then stops early if AppInit
 * reports the set-up already done. Otherwise it initialises AppInit, publishes the static
 * instance, and starts the wallpaper cache only in the main process. It then starts the downloader
 * and installs a global RxJava error handler. The video proxy cache is built lazily on the first
 * getVideoCache call and then reused from the application object.
 */
package com.jalmelio.wallpaper.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import androidx.multidex.MultiDex;

import com.jalmelio.application.standard.ExtendsApplication;
import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.file.FileNameGenerator;
import com.jalmelio.downloader.DownloadManager;
import com.jalmelio.wallpaper.StoragePaths;
import com.jalmelio.wallpaper.cache.LivePaperCache;
import com.jalmelio.wallpaper.permission.FileNameUtil;
import lib.app.init.AppInit;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.util.List;

/**
 * The one running application: the new app's set-up here, and, through ExtendsApplication (whose
 * onCreate runs first, from super.onCreate), the older generation's.
 */
public class AppApplication extends ExtendsApplication {

    /**
     * Assigned in onCreate only after the AppInit check has passed. Other classes, such as
     * AdInfoManager, read it to reach the context and the package manager.
     */
    public static AppApplication instance;

    /**
     * Null until the first getVideoCache call creates it. After that the same server is returned
     * to every caller.
     */
    private HttpProxyCacheServer videoCache;

    /**
     * Finds this process's name by matching its own pid against the running-process list. It
     * returns null when the list is null or when no matching entry has a name.
     */
    private String getCurrentProcessName(Context pContext) {
        ActivityManager am = (ActivityManager)pContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> lList = am.getRunningAppProcesses();
        if (lList == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : lList) {
            if (info.pid == android.os.Process.myPid()) {
                String processName = info.processName;
                if (processName != null)
                    return processName;
            }
        }
        return null;
    }


    private void initRxErrorHandler() {
        // Swallow errors that RxJava could not deliver, so they do not crash the app
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
            }
        });
    }


    /**
     * Creates the cache directory if it is missing, then builds a proxy server that stores its
     * files there. Each cached file is named from its URL through FileNameUtil.
     */
    private HttpProxyCacheServer createVideoCache() {
        File cacheDir = new File(StoragePaths.CACHE_DIR);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        HttpProxyCacheServer.Builder builder = new HttpProxyCacheServer.Builder(this);
        // 1024 * 1024 * 1024 = 1,073,741,824 bytes (1 GiB), which still fits in an int.
        builder.maxCacheSize(1024 * 1024 * 1024);
        builder.cacheDirectory(cacheDir);
        builder.fileNameGenerator(new FileNameGenerator() {
            @Override
            public String generate(String s) {
                return FileNameUtil.generateName(s);
            }
        });
        return builder.build();
    }

    public static HttpProxyCacheServer getVideoCache(Context context) {
        // The cast requires the application context to be this class, as it is when this class is
        // the running application.
        AppApplication application = (AppApplication) context.getApplicationContext();
        if (application.videoCache == null) {
            application.videoCache = application.createVideoCache();
        }
        return application.videoCache;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // API 21 and later load multiple dex files natively, so MultiDex is needed only below
        // that.
        if (Build.VERSION.SDK_INT < 21) {
            MultiDex.install(this);
        }
    }

    @Override
    public void onCreate() {
        // The parent class's set-up runs before any of the steps below.
        super.onCreate();
        if (AppInit.isInitDone(this)) {
            return;
        }
        AppInit.init(this);
        instance = this;
        // If the process name comes back null, equals returns false, so the wallpaper cache is
        // skipped, just as in a secondary process.
        if (getPackageName().equals(getCurrentProcessName(this))) {
            LivePaperCache.init(getApplicationContext());
        }
        DownloadManager.init(getApplicationContext(), false);
        initRxErrorHandler();
    }
}
