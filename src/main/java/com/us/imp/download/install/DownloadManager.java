/*
 * Runs a process-wide singleton that hands its callbacks to DownloadAppManager on a background
 * thread and then feeds DownloadTask objects into the network DownloadManager of
 * com.us.imp.down.logic.net. While a download runs, its task sits in the static tasksById map.
 * Progress events update the task and a RemoteViews notification that has pause/resume and delete
 * buttons. On completion, completionHandler moves the task into tasksByPackage and posts an
 * install notification, and it can also start the installer itself. showInstallComplete later
 * finds the task by package name and posts an open-app notification, and addTask ignores tasks
 * until the background setup has set initialized.
 */
package com.us.imp.download.install;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.us.ads.api.AdDrawableIds;
import com.us.ads.api.AdLayoutIds;
import com.us.ads.api.AdViewIds;
import com.us.imp.AdListener;
import com.us.imp.AdUtils;
import com.us.imp.down.env.AppChangeReceiver;
import com.us.imp.down.env.DownloadEnvironment;
import com.us.imp.down.logic.bean.DownloadAppBean;
import com.us.imp.down.logic.bean.DownloadInfo;
import com.us.imp.down.storage.DownloadFiles;
import com.us.imp.download.DownloadAppManager;
import com.us.imp.download.DownloadListenerStub;
import com.us.utils.AdLog;
import com.us.utils.NetworkStatus;
import com.us.utils.TaskExecutor;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DownloadManager {
    /**
     * Becomes true only at the end of the background setup started by the constructor. Until then
     * addTask drops tasks instead of queuing them.
     */
    public static boolean initialized = false;
    private static DownloadManager instance = null;
    /**
     * Holds the tasks that are still downloading, keyed by task id, and is also the lock for most
     * lookups. An entry leaves on completion, when it moves to tasksByPackage, or through
     * onStateChanged.
     */
    private static HashMap<Integer, DownloadTask> tasksById = new HashMap<>();
    /**
     * Holds finished downloads keyed by package name. completionHandler fills it and
     * showInstallComplete reads it; nothing here removes entries.
     */
    private static HashMap<String, DownloadTask> tasksByPackage = new HashMap<>();
    private AdListener dirProvider;
    private AdListener emptyListener;
    private AdListener completionHandler;
    /**
     * Package-private so DownloadManagerRegistrar can register it with DownloadAppManager as the
     * progress listener.
     */
    AdListener notificationListener;
    private AdListener relayListener;
    /**
     * Stays null until the background setup runs, and the notification callbacks and
     * showInstallComplete call it without a null check.
     */
    private NotificationManager notificationManager = null;
    private Context context = null;
    private AdListener engineListener;
    private AdListener installCallback;
    private AppChangeReceiver appChangeReceiver = null;
    /**
     * Optional outside observer set by setProgressListener; relayListener forwards every status
     * change to it.
     */
    private AdListener progressCallback;

    private DownloadManager(Context context) {
        // Set as the status listener on every DownloadAppBean in addTask. The first argument is
        // used as the tasksById key and the third as the progress stored on the task.
        this.relayListener = new AdListener() {
            @Override
            public void onStatusChanged(int i, int i2, int i3, String str) {
                DownloadTask task = DownloadManager.tasksById.get(i);
                if (!(task == null)) {
                    task.setProgress(i3);
                }
                if (!(DownloadManager.this.progressCallback == null)) {
                    DownloadManager.this.progressCallback.onStatusChanged(i, i2, i3, str);
                }
                // At 100 or more the download counts as finished, and installCallback receives str
                // through onDownloadFailed.
                if (i3 >= 100 && DownloadManager.this.installCallback != null) {
                    DownloadManager.this.installCallback.onDownloadFailed(str);
                }
            }
        };
        // Supplies the download directory, created on demand
        this.dirProvider = new AdListener() {
            @Override
            public String getPackageName() {
                // On API 24 and up the folder is the app's internal files dir; older versions use
                // the root of shared external storage. Both get a PICKDOWN subfolder, so API 28
                // gives <filesDir>/PICKDOWN.
                String installDir = (Build.VERSION.SDK_INT >= 24 ? DownloadManager.this.context.getFilesDir() : Environment.getExternalStorageDirectory().getAbsolutePath()) + File.separator + "PICKDOWN";
                File downFile = new File(installDir);
                if (!downFile.exists()) {
                    // mkdirs also creates missing parents, and the absolute path is returned
                    // either way.
                    downFile.mkdirs();
                }
                return downFile.getAbsolutePath();
            }
        };
        // Shows the "tap to install" notification once a download finishes
        this.completionHandler = new AdListener() {
            @Override
            public boolean shouldStartDownload(DownloadInfo downloadInfo) {
                // Returns false for an app id that is not in tasksById. For a known id it handles
                // the finished APK and returns true.
                synchronized (DownloadManager.tasksById) {
                    DownloadTask task = DownloadManager.tasksById.get(downloadInfo.getAppId());
                    if (!(task == null)) {
                        File applicationPath = DownloadFiles.getDownloadFile(downloadInfo, false);
                        Uri data;
                        Intent installIntent = new Intent("android.intent.action.VIEW");
                        // The notification is posted only when the APK exists. A missing file
                        // skips straight to the auto-install check and the map move.
                        if (!(applicationPath == null || !applicationPath.exists())) {
                            try {
                                if (Build.VERSION.SDK_INT >= 24) {
                                    String authority = DownloadManager.this.context.getPackageName() + ".usfileprovider";
                                    Log.d("DownloadMgr", "installApk: authority = " + authority);
                                    data = FileProvider.getUriForFile(DownloadManager.this.context, authority, applicationPath);
                                    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                } else {
                                    data = Uri.fromFile(applicationPath);
                                }
                                installIntent.setDataAndType(data, "application/vnd.android.package-archive");
                            } catch (Throwable th) {
                                Log.d("DownloadMgr", "installApk: error = " + th.getMessage());
                            }
                            // The request code is the task id plus the package-name length; id 7
                            // with "com.a.b" gives 14. Tasks with equal sums share one
                            // PendingIntent, and FLAG_UPDATE_CURRENT replaces its intent.
                            PendingIntent pendingIntent = PendingIntent.getActivity(DownloadManager.this.context, task.getTaskId() + task.getPackageName().length(), installIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                            NotificationCompat.Builder builder = new NotificationCompat.Builder(DownloadManager.this.context);
                            // Uses the task's notification id, so it replaces the progress
                            // notification, and it stays after a tap because auto-cancel is off.
                            builder.setContentTitle(task.getTitle()).setContentText("下载完成请点击安装").setContentIntent(pendingIntent).setSmallIcon(DownloadManager.this.context.getApplicationInfo().icon).setAutoCancel(false);
                            DownloadManager.this.notificationManager.notify(task.getNotificationId(), builder.build());
                        }
                        // installApk is reached even when applicationPath is null or missing. It
                        // catches and logs the resulting failure.
                        if (task.isAutoInstall()) {
                            DownloadManager.getInstance(DownloadManager.this.context);
                            DownloadManager.installApk(applicationPath, DownloadManager.this.context);
                        }
                        // Storing the task by package lets showInstallComplete find it once the
                        // system reports the install.
                        synchronized (DownloadManager.tasksByPackage) {
                            DownloadManager.tasksByPackage.put(task.getPackageName(), task);
                        }
                        // The outer block already holds this lock. Java monitors are reentrant, so
                        // the nested block does not block.
                        synchronized (DownloadManager.tasksById) {
                            DownloadManager.tasksById.remove(Integer.valueOf(task.getTaskId()));
                        }
                        return true;
                    }
                    return false;
                }
            }
        };
        // Passed as the install checker. It overrides nothing, so every AdListener default
        // applies.
        this.emptyListener = new AdListener() {
        };
        // Keeps the progress notification with its pause/resume and delete buttons up to date
        this.notificationListener = new AdListener() {
            @Override
            public void onDownloadStateChanged(DownloadInfo downloadInfo, boolean z) {
                synchronized (DownloadManager.tasksById) {
                    DownloadTask task = DownloadManager.tasksById.get(downloadInfo.getAppId());
                    if (!(task == null || !task.isNotifyEnabled())) {
                        int progress = downloadInfo.getProgress();
                        RemoteViews contentView = null;
                        NotificationCompat.Builder builder;
                        if (task.getNotificationBuilder() != null) {
                            builder = task.getNotificationBuilder();
                            contentView = task.getRemoteViews();
                        } else {
                            builder = new NotificationCompat.Builder(DownloadManager.this.context);
                            // Below API 16 no RemoteViews is made. The builder then gets no
                            // content or icon, and the contentView steps further down are skipped.
                            if (Build.VERSION.SDK_INT >= 16) {
                                contentView = new RemoteViews(DownloadManager.this.context.getPackageName(), AdLayoutIds.cm_remoteview_layout);
                                contentView.setImageViewResource(AdViewIds.notify_icon, DownloadManager.this.context.getApplicationInfo().icon);
                                // 0 is View.VISIBLE.
                                contentView.setViewVisibility(AdViewIds.btns_layout, 0);
                                contentView.setTextViewText(AdViewIds.notify_title, task.getTitle());
                                Intent intent = new Intent();
                                intent.setAction("download_delete");
                                if (Build.VERSION.SDK_INT >= 12) {
                                    intent.setFlags(32);
                                }
                                // The delete broadcast carries the package name under the network
                                // manager's deleteDataKey.
                                intent.putExtra(com.us.imp.down.logic.net.DownloadManager.deleteDataKey, task.getPackageName());
                                // Uses the notification id as request code, the same one the
                                // pause/resume broadcasts use. Their actions differ, so they
                                // remain separate PendingIntents.
                                contentView.setOnClickPendingIntent(AdViewIds.btn_delete, PendingIntent.getBroadcast(DownloadManager.this.context, task.getNotificationId(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
                                builder.setContent(contentView).setContentIntent(DownloadManager.this.createMainPendingIntent()).setWhen(System.currentTimeMillis()).setPriority(NotificationCompat.PRIORITY_DEFAULT).setSmallIcon(DownloadManager.this.context.getApplicationInfo().icon);
                            }
                            // Cached even when contentView is null, so below API 16 this branch
                            // also runs only once per task.
                            task.setNotificationViews(builder, contentView);
                        }
                        PendingIntent pendingIntent;
                        if (contentView != null) {
                            // Determinate bar with a maximum of 100, so progress is read as a
                            // percentage.
                            contentView.setProgressBar(AdViewIds.notify_progressbar, 100, downloadInfo.getProgress(), false);
                            if (z) {
                                contentView.setImageViewResource(AdViewIds.btn_op, AdDrawableIds.pause);
                                Intent i = new Intent();
                                i.setAction(com.us.imp.down.logic.net.DownloadManager.ACTION_PAUSE);
                                if (Build.VERSION.SDK_INT >= 12) {
                                    i.setFlags(32);
                                }
                                i.putExtra(com.us.imp.down.logic.net.DownloadManager.pauseDataKey, task.getPackageName());
                                pendingIntent = PendingIntent.getBroadcast(DownloadManager.this.context, task.getNotificationId(), i, PendingIntent.FLAG_UPDATE_CURRENT);
                                contentView.setOnClickPendingIntent(AdViewIds.btn_op, pendingIntent);
                            } else {
                                contentView.setImageViewResource(AdViewIds.btn_op, AdDrawableIds.play);
                                Intent i2 = new Intent();
                                i2.setAction("download_resume");
                                if (Build.VERSION.SDK_INT >= 12) {
                                    i2.setFlags(32);
                                }
                                i2.putExtra(com.us.imp.down.logic.net.DownloadManager.resumeDataKey, task.getPackageName());
                                pendingIntent = PendingIntent.getBroadcast(DownloadManager.this.context, task.getNotificationId(), i2, PendingIntent.FLAG_UPDATE_CURRENT);
                                contentView.setOnClickPendingIntent(AdViewIds.btn_op, pendingIntent);
                                Log.e("jdoe", "progress::" + downloadInfo.getProgress());
                            }
                        }
                        // Posting again with the same id updates the existing notification in
                        // place.
                        DownloadManager.this.notificationManager.notify(task.getNotificationId(), builder.build());
                        // At 100% the progress notification is removed right after this last
                        // update.
                        if (progress >= 100) {
                            AdUtils.cancelNotification(DownloadManager.this.context, task.getNotificationId());
                        }
                    }
                }
            }

            @Override
            public void onStateChanged(int i) {
                synchronized (DownloadManager.tasksById) {
                    DownloadTask task = DownloadManager.tasksById.get(i);
                    if (task != null) {
                        AdUtils.cancelNotification(DownloadManager.this.context, task.getNotificationId());
                        synchronized (DownloadManager.tasksById) {
                            DownloadManager.tasksById.remove(Integer.valueOf(i));
                        }
                    }
                }
            }
        };
        this.context = context;
        AdLog.log("picks_download", "enter DownloadMgr");
        // Setup runs on a worker thread, and initialized is checked again there before any step
        // runs.
        if (!initialized) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (!DownloadManager.initialized) {
                        DownloadAppManager.getInstance().init(DownloadManager.this.context);
                        DownloadAppManager.getInstance().setInstallChecker(DownloadManager.this.emptyListener);
                        DownloadAppManager.getInstance().setDownloadChecker(DownloadManager.this.completionHandler);
                        DownloadAppManager.getInstance().setPkgProvider(DownloadManager.this.dirProvider);
                        com.us.imp.down.logic.net.DownloadManager.getInstance().touch();
                        DownloadManager.this.engineListener = new DownloadListenerStub();
                        DownloadManager.this.notificationManager = (NotificationManager) DownloadManager.this.context.getSystemService("notification");
                        IntentFilter intentFilter = new IntentFilter();
                        // Package added/removed broadcasts only match a filter that declares the
                        // package data scheme.
                        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
                        intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
                        intentFilter.addDataScheme("package");
                        DownloadManager.this.appChangeReceiver = new AppChangeReceiver();
                        DownloadManager.this.context.registerReceiver(DownloadManager.this.appChangeReceiver, intentFilter);
                        // Registering the progress listener is queued as a separate task.
                        // notificationListener receives no events until that task runs.
                        TaskExecutor.execute(new DownloadManagerRegistrar(DownloadManager.this));
                        DownloadManager.initialized = true;
                    }
                }
            });
        }
    }

    /**
     * Only the context from the first call is kept; later contexts are ignored. The first call
     * also starts the background setup.
     */
    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Starts the system installer for file. API 24 and up goes through FileProvider with no
     * existence check, while older versions do nothing for a missing file. Any failure, including
     * a null file, is only logged.
     */
    public static void installApk(File file, Context context) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            if (Build.VERSION.SDK_INT >= 24) {
                String authority = context.getPackageName() + ".usfileprovider";
                Log.d("DownloadMgr", "installApk: authority = " + authority);
                Uri data = FileProvider.getUriForFile(context, authority, file);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(data, "application/vnd.android.package-archive");
                context.startActivity(intent);
            } else if (file.exists()) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                context.startActivity(intent);
            }
        } catch (Throwable e) {
            Log.d("DownloadMgr", "installApk: error = " + e.getMessage());
        }
    }

    /**
     * Returns false for a null or missing file; otherwise it returns File.delete's result.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        return file.delete();
    }

    /**
     * Copies the task's id, title, package and URL, and always sets progress to 100 whatever the
     * task's own progress is.
     */
    public static DownloadInfo createDownloadInfo(DownloadTask task) {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setAppId(task.getTaskId());
        downloadInfo.setAppName(task.getTitle());
        downloadInfo.setPkgName(task.getPackageName());
        downloadInfo.setDownloadUrl(task.getDownloadUrl());
        downloadInfo.setProgress(100);
        return downloadInfo;
    }

    private static boolean hasTask(int taskId) {
        boolean z = false;
        synchronized (tasksById) {
            if (tasksById.get(Integer.valueOf(taskId)) != null) {
                z = true;
            }
        }
        return z;
    }

    /**
     * Returns 0 for an unknown task. The lock is released before the progress is read.
     */
    private static int getProgress(int taskId) {
        DownloadTask task;
        synchronized (tasksById) {
            task = tasksById.get(Integer.valueOf(taskId));
        }
        if (task != null) {
            return task.getProgress();
        }
        return 0;
    }

    /**
     * Returns null when the package has no launcher activity or the lookup throws.
     */
    private static Intent getLaunchIntent(String str) {
        PackageManager pm = DownloadEnvironment.getInstance().getContext().getPackageManager();
        Intent intent = null;
        try {
            intent = pm.getLaunchIntentForPackage(str);
        } catch (Exception e) {
            Log.e("stacktrace_tag", "stackerror:", e);
        }
        return intent;
    }

    /**
     * Covers only tasks still in tasksById. Ids of 0 or below are skipped, and 0 is DownloadTask's
     * default notification id.
     */
    public final void cancelAllNotifications() {
        synchronized (tasksById) {
            for (Map.Entry<Integer, DownloadTask> entry : tasksById.entrySet()) {
                DownloadTask task;
                if (entry == null) {
                    task = null;
                } else {
                    task = entry.getValue();
                }
                if (task != null && task.getNotificationId() > 0) {
                    AdUtils.cancelNotification(this.context, task.getNotificationId());
                }
            }
        }
    }

    /**
     * Runs on a worker and sends cancelTask only if the task is still in tasksById at that moment.
     * The bean carries the last progress recorded for it.
     */
    public final void removeDownload(final int taskId, final String pkgName) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (DownloadManager.hasTask(taskId)) {
                    DownloadAppBean bean = new DownloadAppBean();
                    bean.setAppId(taskId);
                    bean.setPkgName(pkgName);
                    bean.setProgress(DownloadManager.getProgress(taskId));
                    com.us.imp.down.logic.net.DownloadManager.getInstance().cancelTask(bean);
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; null stops the forwarding.
     */
    public final void setProgressListener(AdListener adListener) {
        this.progressCallback = adListener;
    }

    /**
     * Runs on a worker and does nothing before initialized or for a null task. For an id that is
     * already known, the map keeps the existing DownloadTask object, but the bean is still sent.
     */
    public final void addTask(DownloadTask downloadTask) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (DownloadManager.initialized && downloadTask != null) {
                    DownloadAppBean bean = new DownloadAppBean();
                    bean.setAppId(downloadTask.getTaskId());
                    bean.setAppName(downloadTask.getTitle());
                    bean.setPkgName(downloadTask.getPackageName());
                    bean.setDownloadUrl(downloadTask.getDownloadUrl());
                    // Routes this download's status changes through relayListener, which keeps the
                    // task's progress and the outside listeners up to date.
                    bean.setError(DownloadManager.this.relayListener);
                    if (!DownloadManager.hasTask(downloadTask.getTaskId())) {
                        synchronized (DownloadManager.tasksById) {
                            DownloadManager.tasksById.put(downloadTask.getTaskId(), downloadTask);
                        }
                    }
                    com.us.imp.down.logic.net.DownloadManager downManger = com.us.imp.down.logic.net.DownloadManager.getInstance();
                    // A task id of 0 or below is put in the map but its download is never started.
                    if (bean.getAppId() > 0) {
                        // Stores the current time in whole seconds.
                        bean.setReqHeadLength(System.currentTimeMillis() / 1000);
                        // Network types 0 and 4 do not start the download
                        switch (NetworkStatus.getNetworkType(DownloadAppManager.appContext)) {
                            case 0:
                            case 4:
                                return;
                            case 1:
                            case 2:
                            case 5:
                                downManger.addTask(bean);
                                return;
                            default:
                                downManger.addTask(bean);
                                return;
                        }
                    }
                }
            }
        });
    }

    /**
     * Uses request code 1 and an empty intent. Every progress notification shares it as its
     * content intent.
     */
    public final PendingIntent createMainPendingIntent() {
        Intent intent = new Intent();
        return PendingIntent.getActivity(this.context, 1, intent, 16);
    }

    /**
     * Removes the download through the network manager's deleteTask, whereas removeDownload uses
     * cancelTask.
     */
    public final void stopDownload(final int taskId, final String pkgName) {
        // Checked when asked: the caller may drop the task's notification entry right after.
        final boolean known = DownloadManager.hasTask(taskId);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (known) {
                    DownloadAppBean bean = new DownloadAppBean();
                    bean.setAppId(taskId);
                    bean.setPkgName(pkgName);
                    bean.setProgress(DownloadManager.getProgress(taskId));
                    DownloadInfo info = new DownloadInfo(bean);
                    com.us.imp.down.logic.net.DownloadManager.getInstance().deleteTask(info);
                }
            }
        });
    }

    /**
     * Posts an open-app notification for a package finished through this manager, replacing the
     * install notification that has the same id. installCallback hears about every package,
     * whether it is known here or not.
     */
    public final void showInstallComplete(String pkg) {
        DownloadTask task;
        synchronized (tasksByPackage) {
            task = tasksByPackage.get(pkg);
        }
        if (task != null) {
            Intent intent = getLaunchIntent(pkg);
            // The request code is the package-name length, so "com.example" gives 11.
            PendingIntent pendingIntent = PendingIntent.getActivity(this.context, pkg.length(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this.context);
            // Unlike the install notification, this one is dismissed when tapped.
            notificationBuilder.setSmallIcon(this.context.getApplicationInfo().icon).setContentTitle(task.getTitle()).setContentText("安装完成，点击打开").setContentIntent(pendingIntent).setAutoCancel(true);
            this.notificationManager.notify(task.getNotificationId(), notificationBuilder.build());
        }
        if (this.installCallback != null) {
            this.installCallback.onPageLoaded(pkg);
        }
    }

    /**
     * This callback receives onPageLoaded on each reported install and onDownloadFailed from
     * relayListener at 100 progress.
     */
    public final void setInstallCallback(AdListener adListener) {
        this.installCallback = adListener;
    }
}
