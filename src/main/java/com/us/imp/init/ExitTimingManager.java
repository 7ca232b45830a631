/*
 * Decides when the ":PickService" process exits on its own. It tracks bound clients, ready
 * download ids, stopped download ids and pending install packages, each in thread-safe state that
 * notify methods update. init stores the callback and context and starts a thread that wakes every
 * 2 seconds. While any client is bound or any download is ready, the countdown resets; otherwise
 * the thread picks a countdown from the current state and decrements it once per tick. When the
 * countdown reaches zero, the callback runs and the process exits, unless setSticky was called
 * first.
 */
package com.us.imp.init;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.us.imp.internal.DownloadNotifier;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import com.us.utils.AdLog;

public class ExitTimingManager {

    /**
     * The field is volatile so that double-checked locking in getInstance publishes a fully built
     * instance.
     */
    private static volatile ExitTimingManager instance;

    /**
     * Only init sets this field, and only on its first call.
     */
    private ExitCallback stopCallback;

    /**
     * Each set below is guarded by synchronising on the set itself.
     */
    private HashSet<String> installPackages;
    /**
     * These are ids reported ready and not yet finished. While this set is non-empty, the
     * countdown stays reset.
     */
    private HashSet<Integer> readyIds;
    /**
     * These are ids finished with stop set to true. An id leaves this set if it is reported ready
     * again.
     */
    private HashSet<Integer> stopIds;

    /**
     * The binder thread changes this count through onBind and onUnbind, and the check thread reads
     * it, so it is atomic.
     */
    private AtomicInteger bindCount;
    /**
     * The field is volatile so that the check thread sees a setSticky call made on another thread.
     */
    private volatile boolean sticky;

    private Context appContext;
    private boolean initialized;
    private ExitCheckThread checkThread;

    public ExitTimingManager() {
        bindCount = new AtomicInteger(0);
        installPackages = new HashSet<String>();
        readyIds = new HashSet<Integer>();
        stopIds = new HashSet<Integer>();

        stopCallback = null;

        appContext = null;
        initialized = false;
        checkThread = null;
        sticky = false;
    }

    public static ExitTimingManager getInstance() {

        if (instance == null) {
            synchronized (ExitTimingManager.class) {
                if (instance == null) {
                    instance = new ExitTimingManager();
                }
            }
        }

        return instance;
    }

    public final void setSticky(){
        sticky = true;
    }

    private int installCount() {
        synchronized (installPackages) {
            return installPackages.size();
        }
    }

    private int readyCount() {
        synchronized (readyIds) {
            return readyIds.size();
        }
    }

    private int stopCount() {
        synchronized (stopIds) {
            return stopIds.size();
        }
    }

    /**
     * An id of 0 is ignored. The id moves from stopped to ready, and the new ready count is
     * written through DownloadNotifier. If init has not run yet, appContext is still null at that
     * point.
     */
    public final void notifyReadyDownload(int id) {
        if (id == 0)
            return;

        int size = 0, stopCount;
        synchronized (readyIds) {
            readyIds.add(Integer.valueOf(id));
            size = readyIds.size();
        }

        synchronized (stopIds) {
            stopIds.remove(Integer.valueOf(id));
            stopCount = stopIds.size();
        }
        AdLog.log("PickServiceExitTiming", (new StringBuilder("notifyReadyDownload:"))
                .append(id).append(", size:").append(size)
                .append(", stop_size:").append(stopCount).toString());
        DownloadNotifier.updateCount(appContext, size);
    }

    /**
     * With stop set to false, the id only leaves the ready set, and the logged stop size is 0
     * whatever the stopped set holds.
     */
    public final void notifyFinishDownload(int id, boolean stop) {
        int count = 0, stopCoun = 0;
        synchronized (readyIds) {
            readyIds.remove(Integer.valueOf(id));
            count = readyIds.size();
        }

        if (stop) {
            synchronized (stopIds) {
                stopIds.add(Integer.valueOf(id));
                stopCoun = stopIds.size();
            }
        }

        AdLog.log("PickServiceExitTiming",
                (new StringBuilder("notifyFinishDownload:")).append(id)
                        .append(", size:").append(count)
                        .append(", stop_size:").append(stopCoun).append(", stop:")
                        .append(stop).toString());
        DownloadNotifier.updateCount(appContext, count);
    }

    /**
     * The method is synchronized and checks the initialized flag, so later calls, even with a
     * different callback or context, change nothing and start no second thread.
     */
    public final synchronized void init(ExitCallback exitcallback, Context context) {
        if (initialized)
            return;

        initialized = true;
        stopCallback = exitcallback;
        appContext = context;
        checkThread = new ExitCheckThread();
        checkThread.start();
        AdLog.log("PickServiceExitTiming", "init");
    }

    /**
     * An empty name is ignored. Pending installs only lengthen the countdown chosen when the
     * process goes idle; they do not prevent the exit.
     */
    public final void notifyReadyInstall(String packagename) {
        if (TextUtils.isEmpty(packagename))
            return;

        int size = 0;
        synchronized (installPackages) {
            installPackages.add(packagename);
            size = installPackages.size();
        }
        AdLog.log("PickServiceExitTiming", new StringBuilder("notifyReadyInstall:")
                .append(packagename).append(", size:").append(size).toString());
    }

    public final void notifyBind() {
        bindCount.incrementAndGet();
        AdLog.log("PickServiceExitTiming", new StringBuilder("notifyBind:").append(bindCount.get()).toString());
    }

    public final void notifyFinishInstall(String packagename) {
        if (TextUtils.isEmpty(packagename))
            return;

        int size = 0;
        synchronized (installPackages) {
            installPackages.remove(packagename);
            size = installPackages.size();
        }
        AdLog.log("PickServiceExitTiming", new StringBuilder("notifyFinishInstall:")
                .append(packagename).append(", size:").append(size).toString());
    }

    public final void notifyUnbind() {
        bindCount.decrementAndGet();
        AdLog.log("PickServiceExitTiming", new StringBuilder("notifyUnbind:").append(bindCount.get()).toString());
    }

    /**
     * Runs the idle countdown. countdown is counted in 2-second ticks, so 90 ticks is 180 s, 150
     * ticks is 300 s and 300 ticks is 600 s.
     */
    final class ExitCheckThread extends Thread {
        private boolean exiting;
        private long countdown;

        public ExitCheckThread() {
            exiting = false;
            countdown = 90L;
            setName("PickServiceExitTiming:CheckThread");
        }

        /**
         * The name is read from three sources in order: the first line of /proc/self/cmdline, then
         * the running process whose pid matches this one, then ApplicationInfo.processName. trim
         * also removes the NUL bytes that end cmdline arguments. A null context returns null.
         */
        private String getProcessName(Context context) {
            if (context == null) {
                return null;
            }

            File file = new File("/proc/self/cmdline");
            if (file.exists() && !file.isDirectory()) {
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                    String srt = reader.readLine();
                    if (!TextUtils.isEmpty(srt)) {
                        srt = srt.trim();
                        return srt;
                    }
                } catch (Exception e) {
                    Log.e("stacktrace_tag", "stackerror:", e);
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (Exception e) {
                            Log.e("stacktrace_tag", "stackerror:", e);
                        }
                    }
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                if (activityManager != null) {
                    try {
                        List<ActivityManager.RunningAppProcessInfo> tasks = activityManager.getRunningAppProcesses();
                        if (tasks != null) {
                            int pid = android.os.Process.myPid();
                            for (ActivityManager.RunningAppProcessInfo info : tasks) {
                                if (info.pid == pid) {
                                    return info.processName.trim();
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e("stacktrace_tag", "stackerror:", e);
                    }

                }
            }

            ApplicationInfo applicationInfo = context.getApplicationInfo();
            return applicationInfo == null ? null : applicationInfo.processName;
        }

        @Override
        public final void run() {
            // appContext is read without a lock. This works because init assigns it before it
            // starts the thread.
            String currentProcessName = getProcessName(ExitTimingManager.this.appContext);

            // Only a process whose name ends with ":PickService" runs the countdown. In any other
            // process the thread returns at once and never calls the exit.
            if (TextUtils.isEmpty(currentProcessName) ||
                    !currentProcessName.endsWith(":PickService")) {
                String name = "";
                AdLog.log("PickServiceExitTiming",
                        new StringBuilder("return, proc_name:")
                                .append((currentProcessName == null) ? name : currentProcessName).toString());
                return;
            }

            while (countdown > 0L) {

                // sticky is checked before each sleep, so a setSticky call ends the loop within
                // one tick.
                if(sticky){
                    AdLog.log("PickServiceExitTiming","bSticky..."+":"+sticky);
                    break;
                }

                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                }

                // The countdown drops only after exiting is already set, so the tick that enters
                // the exiting state does not count.
                if (exiting) {
                    countdown--;
                    AdLog.log("PickServiceExitTiming", "stoping..." + ":" + countdown);
                }

                // A bound client or a ready download cancels a pending exit and restores the
                // default of 90 ticks.
                if (bindCount.get() > 0 ||
                        readyCount() > 0) {

                    exiting = false;
                    countdown = 90L;
                } else if (!exiting) {
                    exiting = true;
                    if (stopCount() > 0) {
                        countdown = 300L;
                    } else if (installCount() > 0) {
                        countdown = 150L;
                    } else {
                        countdown = 90L;

                    }

                    AdLog.log("PickServiceExitTiming",
                            (new StringBuilder("stoping:")).append(countdown)
                                    .append(", time:").append(countdown * 2000L).toString());
                }
            }

            // The process exits only when it is not sticky and a callback exists. The callback
            // runs first, and then System.exit(-1) ends the whole process.
            if(!sticky)
            {
                if (stopCallback != null) {
                    stopCallback.onStopRequested();
                    AdLog.log("PickServiceExitTiming", "system.exit");
                    System.exit(-1);
                }
            }
        }
    }

    /**
     * When the idle countdown runs out, the check thread calls this just before System.exit.
     */
    interface ExitCallback {
        void onStopRequested();
    }

}
