/*
 * Runs a bound Android service that takes download requests over an IService binder, keeps each
 * request as a DownloadHolder in one of three static lists (pending, active, paused) handled by
 * DownloadQueueManager, and stores each FileEntity through FileEntityManager. New or resumed
 * requests go through dispatchTask, which either starts a DownloadTask via startTask or parks the
 * task as pending when the queue reports no free slot. State messages come back on serviceHandler,
 * where handleOperate forwards them to the client callback or a broadcast, cleans up finished,
 * failed or cancelled tasks with clearTask, and then starts the next polled task. onCreate must
 * run before any binder call or getTaskCallback, because it sets the shared queue and the database
 * manager.
 */
package com.jalmelio.downloader;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.jalmelio.downloader.control.BroadcastManager;
import com.jalmelio.downloader.control.DownloadQueueManager;
import com.jalmelio.downloader.db.FileEntityManager;
import com.jalmelio.downloader.entity.DownType;
import com.jalmelio.downloader.entity.DownloadHolder;
import com.jalmelio.downloader.entity.FileState;
import com.jalmelio.downloader.utils.DownloadBroadcaster;
import com.jalmelio.downloader.utils.FileUtils;
import com.jalmelio.downloader.utils.HttpHelper;
import com.jalmelio.downloader.utils.Logger;
import com.jalmelio.downloader.utils.MimeTypes;
import com.jalmelio.sdk.statistics.MxStatisticsAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadService extends Service {

    /**
     * Shared queue singleton, set in onCreate; it is static so the static getTaskCallback can
     * reach it, and it stays null until a service instance has been created.
     */
    private static DownloadQueueManager downloadQueue;

    /**
     * Target list passed to addToQueue for tasks parked in STATE_PENDING until a download slot
     * frees up; dispatchTask and resumeAllTasks fill it.
     */
    public static ArrayList<DownloadHolder> pendingTasks = new ArrayList();

    /**
     * Target list for tasks that startTask has launched; dispatchTask and resumeAllTasks add to it
     * only after hasFreeSlot returns true.
     */
    public static ArrayList<DownloadHolder> activeTasks = new ArrayList();

    /**
     * Target list for paused tasks, filled by pause, pauseAllTasks and the STATE_PAUSE case of
     * handleOperate, and drained by resume and resumeAllTasks.
     */
    public static ArrayList<DownloadHolder> pausedTasks = new ArrayList();

    private FileEntityManager dao;

    private BroadcastManager broadcastReceiver;

    /**
     * Binder handed to clients in onBind; each method works on the shared queue lists and answers
     * either through the DownloadCallback or with a status string, where "success" means the
     * request was accepted.
     */
    private IService.Stub binder = new IService.Stub() {
        @Override
        public void startDownload(final FileEntity entity, DownloadCallback cb)
                throws RemoteException {
            Logger.error("download().mDownloadQueue->" + downloadQueue);
            Logger.error("服务接收到 callback:" + cb);
            // Duplicate requests are rejected by checking the waiting list first and then the
            // downloading list; only an id found in neither gets a new holder, which is stored and
            // dispatched.
            if (downloadQueue.findWaiting(entity.id) != null) {
                Logger.error("任务已经在等待队列中："+activeTasks.size());
                cb.onError("下载失败，任务正在等待下载中");
                // Toast must be shown on the main thread, so the message goes to toastHandler,
                // which is bound to Looper.getMainLooper(); what 4 selects the waiting toast, and
                // obj carries showToast, which can suppress it.
                new Thread(){
                    @Override
                    public void run() {
                        Message msg=Message.obtain();
                        msg.what=4;
                        msg.obj=entity.showToast;
                        toastHandler.sendMessage(msg);
                    }
                }.start();
            } else if (downloadQueue.findDownloading(entity.id) != null) {
                Logger.error("任务已经在下载队列中：");
                cb.onError("下载失败，任务已经在下载中");
                new Thread(){
                    @Override
                    public void run() {
                        Message msg=Message.obtain();
                        msg.what=1;
                        msg.obj=entity.showToast;
                        toastHandler.sendMessage(msg);
                    }
                }.start();
            } else {
                DownloadHolder task = new DownloadHolder();
                task.setFileEntity(entity);
                task.setTask(cb);
                // The entity is written to the database before dispatch so the row exists when
                // startTask or the pending branch saves it again.
                saveEntity(entity);
                dispatchTask(task);
            }
        }

        @Override
        public String resume(String entityId, DownloadCallback cb) {
            Logger.error("Service接收到继续下载请求");
            try {
                // Any task unknown to the queue is refused at once; a known task is then checked
                // against the waiting, downloading and paused lists in that order, and only a
                // paused one is started again.
                DownloadHolder isExist = downloadQueue.findAnyTask(entityId);
                if (isExist == null) {
                    Logger.error("任务在Service中不存在");
                    return "任务在Service中不存在";
                }
                DownloadHolder task = null;
                if ((task = downloadQueue.findWaiting(entityId)) != null) {
                    task.getFileEntity().state = FileState.STATE_FAIL;
                    // AD_BROADCAST tasks report through a broadcast instead of the client
                    // callback; every other type gets cb.onError with the same text that is
                    // returned.
                    if (task.getFileEntity().downType == DownType.AD_BROADCAST) {
                        DownloadBroadcaster.sendStateBroadcast(getApplicationContext(), "任务正在等待下载中", null);
                    } else {
                        cb.onError("任务正在等待下载中");
                    }
                    return "任务正在等待下载中";
                } else {
                    Logger.error("任务不在等待队列中");
                    DownloadHolder task2 = downloadQueue.findDownloading(entityId);
                    Logger.error("task->" + task2);
                    if (task2 != null) {
                        task2.getFileEntity().state = FileState.STATE_DOWNLOADING;
                        if (task2.getFileEntity().downType == DownType.AD_BROADCAST) {
                            DownloadBroadcaster.sendStateBroadcast(getApplicationContext(), "任务正在下载中", null);
                        } else {
                            cb.onError("任务正在下载中");
                        }
                        return "任务正在下载中";
                    } else {
                        Logger.error("任务不是在下载队列中");
                        // A paused task is saved, sent back through dispatchTask (which may start
                        // it or make it pending) and only then taken off the paused list.
                        if ((isExist = downloadQueue.findPaused(entityId)) != null) {
                            Logger.error("任务在暂停队列中");
                            FileEntity entity = isExist.getFileEntity();
                            dao.save(entity);
                            dispatchTask(isExist);
                            downloadQueue.removeFromPaused(isExist);
                            return "success";
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "继续下载失败";
            }
            // Reached when the task exists but sits in none of the three lists, which also reports
            // "success".
            return "success";
        }

        @Override
        public String pause(String entityId) {
            Logger.error("Service接收到暂停请求");
            try {
                // A waiting task is paused entirely here: state set to STATE_PAUSE, listener told,
                // row saved, and the holder moved from the waiting list to the paused list.
                DownloadHolder isExist = downloadQueue.findWaiting(entityId);
                Logger.error("先判断任务在不在等待队列中:" + isExist);
                if (isExist != null) {
                    FileEntity entity = isExist.getFileEntity();
                    DownloadCallback cb = isExist.getTask();
                    Logger.error("任务还在等待对列");
                    entity.state = FileState.STATE_PAUSE;
                    if (entity.downType == DownType.AD_BROADCAST) {
                        DownloadBroadcaster.sendStateBroadcast(getApplicationContext(), null, entity);
                    } else {
                        cb.onPause();
                    }
                    dao.save(entity);
                    downloadQueue.addToQueue(isExist, pausedTasks);
                    downloadQueue.removeFromWaiting(isExist);
                    return "success";
                } else {
                    DownloadHolder isExist2 = downloadQueue.findDownloading(entityId);
                    Logger.error("判断任务在不在下载队列中:" + isExist2);
                    if (isExist2 != null) {
                        Logger.error("任务正在下载中");
                        // For a running download only the shared entity's state is set; moving it
                        // from the downloading list to the paused list is done in handleOperate's
                        // STATE_PAUSE case.
                        isExist2.getFileEntity().state = FileState.STATE_PAUSE;
                        return "success";
                    } else {
                        Logger.error("任务没有在下载，无法暂停");
                        return "任务没有在下载，无法暂停";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return "暂停失败";
        }

        @Override
        public String cancel(String entityId) {
            Logger.error("Service-->cancelDownload()");
            // Passing true deletes the partial ".tmp" file; "success" is returned even when no
            // task with that id exists, since clearTask then just returns.
            clearTask(entityId, true);
            return "success";
        }

        @Override
        public void initService() {
            Logger.error("service pauseAllTask()");
            // Pauses every waiting and downloading task through pauseAllTasks.
            pauseAllTasks();
        }

        @Override
        public void stopService() {
            Logger.error("service resumeAllTask()");
            // Restarts or re-queues every paused task through resumeAllTasks.
            resumeAllTasks();
        }

        @Override
        public String update(String id, DownloadCallback cb) {
            Logger.error("Service  updateCallback():" + cb);
            // Replaces the callback on an existing holder, so every later notification from
            // handleOperate or dispatchTask goes to cb instead of the old one.
            DownloadHolder task = downloadQueue.findAnyTask(id);
            if (task != null) {
                task.setTask(cb);
                return "success";
            }else{
                Logger.error("任务不存在");
                return "任务不存在";
            }
        }

        @Override
        public FileEntity getFileEntity(String id) {
            Logger.error("service queryById()" + id);
            // Returns the in-memory entity only when both the queue and the database know the id;
            // otherwise queryEntity clears both and this returns null.
            return queryEntity(id);
        }
    };

    /**
     * Created without an explicit looper, so it uses the looper of the thread that builds the
     * service; startTask hands it to each DownloadTask, and what 5001 routes to handleOperate
     * while 50010 routes to cancelFromMessage.
     */
    private Handler serviceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 5001:
                    handleOperate(msg);
                    break;
                case 50010:
                    cancelFromMessage(msg);
                    break;
            }
        }
    };

    /**
     * Looks in all lists through findAnyTask; needs onCreate to have set downloadQueue, and
     * returns null when no task has this id.
     */
    public static DownloadCallback getTaskCallback(String entityId) {
        DownloadHolder task = downloadQueue.findAnyTask(entityId);
        return task != null ? task.getTask() : null;
    }

    /**
     * 完成时上报统计
     */
    private void reportCompleteStats(FileEntity entity) {
        try {
            Logger.error("completeReportJson()");
            LinkedHashMap<String, String> complete_map = new LinkedHashMap<>();
            JSONObject json_obj;
            // Parses entity.reportJson, whose "download" object supplies tracking urls and stat
            // data; any parse or lookup failure is caught below, which skips the rest of the
            // report silently.
            json_obj = new JSONObject(entity.reportJson);
            Logger.error("obj->" + json_obj);
            JSONObject downJSONObject = json_obj.optJSONObject("download");
            JSONArray urls = downJSONObject
                    .optJSONArray("url");
            if (urls != null) {
                Logger.info("url->" + urls);
                List<String> url_list = new ArrayList<>();
                for (int j = 0; j < urls.length(); j++) {
                    // Each element of "url" is cast to String, so a non-string element throws and
                    // ends the report.
                    String str = (String) urls.get(j);
                    if (str != null) {
                        url_list.add(str);
                    }
                }
                // Sets downTracking on the entity as a side effect; handleOperate reads it right
                // after this method returns, so this call has to come before the tracking
                // requests. For ["u1","u2"] the value is "u1,u2".
                entity.downTracking = joinUrls(url_list);
                Logger.info("entity.downTracking->" + entity.downTracking);

                // Request method for the tracking calls, "get" when "httpmethod" is absent.
                entity.httpMethod = downJSONObject.optString("httpmethod", "get");
            }
            JSONObject statJson = downJSONObject.optJSONObject("stat");
            if (statJson != null) {
                // "name" is used as the statistics event id and each key of "data" becomes an
                // entry of the ordered map sent with it.
                String uid = statJson.optString("name");
                JSONObject data_json = statJson.optJSONObject("data");
                Iterator<String> completeIterator = data_json.keys();
                while (completeIterator.hasNext()) {
                    String key = completeIterator.next();
                    String value;
                    if ((value = data_json.optString(key)) != null) {
                        complete_map.put(key, value);
                    } else {
                        complete_map.put(key, null);
                    }
                }
                Logger.info("complete_map->" + complete_map);
                if (uid != null) {
                    // The event is sent only when the uid is non-null.
                    MxStatisticsAgent.onEventNow(uid, complete_map);// 上报统计事件
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    private void dispatchTask(DownloadHolder task) {
        // hasFreeSlot decides between starting now and waiting; a waiting task is marked
        // STATE_PENDING and its listener is told through onFinish, or a state broadcast for
        // AD_BROADCAST tasks.
        if (downloadQueue.hasFreeSlot()) {
            Logger.error("任务可以直接下载：");
            downloadQueue.addToQueue(task, activeTasks);
            Logger.error("下载队列中有几个正在下载" + activeTasks.size());
            startTask(task);
        } else {
            Logger.error("任务需要等待下载：");
            downloadQueue.addToQueue(task, pendingTasks);
            task.getFileEntity().state = FileState.STATE_PENDING;
            if (task.getFileEntity().downType == DownType.AD_BROADCAST) {
                DownloadBroadcaster.sendStateBroadcast(getApplicationContext(), null, task.getFileEntity());
            } else {
                try {
                    task.getTask().onFinish();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Deletes depth-first: children of a directory are removed before the directory itself, and a
     * null result from listFiles is handled like an empty directory; a path that is neither file
     * nor directory is left alone.
     */
    private void deleteFileTree(File file) {
        if (file.isFile()) {
            FileUtils.deleteSafely(file);
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                FileUtils.deleteSafely(file);
            } else {
                for (int i = 0; i < files.length; i++) {
                    deleteFileTree(files[i]);
                }
                FileUtils.deleteSafely(file);
            }
        }
    }

    /**
     * Removes a task from the queue and deletes a file on disk; delete true removes
     * dirPath/fileName.tmp, while false removes dirPath/fileName followed directly by extension.
     */
    private void clearTask(String entityId, boolean delete) {
        Logger.error("clearTask():" + entityId + "," + delete);
        DownloadHolder task = downloadQueue.findAnyTask(entityId);
        Logger.info("task——>" + task);
        if (task == null) {
            Logger.error("task不存在!返回");
            return;
        }
        // A failed or cancelled task always loses its database row.
        if ((FileState.STATE_FAIL == task.getFileEntity().state)
                || FileState.STATE_CANCEL == task.getFileEntity().state) {
            dao.deleteById(entityId);
        }
        // AD and AD_BROADCAST tasks keep their row unless the state check above removed it; every
        // other type is deleted here.
        if (task.getFileEntity().downType == DownType.AD
                || task.getFileEntity().downType == DownType.AD_BROADCAST) {
        } else {
            dao.deleteById(entityId);
        }

        downloadQueue.removeTask(entityId);
        if (delete) {
            Logger.info("mDownloadQueue.isTaskExist(id)->"
                    + downloadQueue.findAnyTask(entityId));
            File partial = new File(task.getFileEntity().dirPath, task
                    .getFileEntity().fileName + ".tmp");
            Logger.error("删除temp文件");
            // When the target file does not exist the method returns at once, after the queue and
            // database steps are already done.
            if (!partial.exists()) {
                return;
            }
            deleteFileTree(partial);
        } else {
            File file = new File(task.getFileEntity().dirPath, task
                    .getFileEntity().fileName
                    + task.getFileEntity().extension);
            Logger.error("删除apk文件");
            if (!file.exists()) {
                return;
            }
            deleteFileTree(file);
        }
    }

    private FileEntity queryEntity(String entityId) {
        DownloadHolder task = null;
        task = downloadQueue.findAnyTask(entityId);
        FileEntity entity = null;
        entity = dao.queryById(entityId);
        // Holder and database row must both exist; if either is missing, the other is purged too,
        // so stale entries on one side do not outlive the other.
        if (task != null && entity != null && task.getFileEntity() != null) {
            return task.getFileEntity();
        } else {
            downloadQueue.removeTask(entityId);
            dao.deleteById(entityId);
        }
        return null;
    }

    private void handleOperate(Message msg) {
        Log.i("DSV", "handleOperate.entity->" + msg.obj);
        FileEntity entity = (FileEntity) msg.obj;
        try {
            DownloadHolder task;
            // Each state forwards the entity and a matching event to the holder's callback when
            // one is set; SUCCESS, FAIL and CANCEL also end the task through clearTask.
            switch (entity.state) {
                case STATE_DOWNLOADING:
                    if ((task = downloadQueue.findAnyTask(entity.id)) != null) {
                        if (task.getTask() != null) {
                            task.getTask().onFileInfo(entity);
                            task.getTask().onProgress(entity.downloadedSize,entity.totalSize);
                        }
                    }
                    break;
                case STATE_PAUSE:
                    if ((task = downloadQueue.findAnyTask(entity.id)) != null) {
                        if (task.getTask() != null) {
                            try {
                                task.getTask().onFileInfo(entity);
                                task.getTask().onPause();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        // Moves the holder from the downloading list to the paused list, which is
                        // what finishes a pause started on a running download.
                        downloadQueue.addToQueue(task, pausedTasks);
                        downloadQueue.removeFromDownloading(task);
                    }
                    break;
                case STATE_PENDING:
                    Logger.error("mHandler:STATE_PENDING");
                    if ((task = downloadQueue.findAnyTask(entity.id)) != null) {
                        if (task.getTask() != null) {
                            task.getTask().onFileInfo(entity);
                            task.getTask().onFinish();
                        }
                    }
                    break;
                case STATE_CANCEL:
                    Logger.error("mHandler:STATE_CANCEL");
                    if ((task = downloadQueue.findAnyTask(entity.id)) != null) {
                        if (task.getTask() != null) {
                            task.getTask().onFileInfo(entity);
                            task.getTask().onStop();
                        }
                    }
                    // Cancellation deletes the ".tmp" file along with the queue entry and, as
                    // clearTask decides, the database row.
                    clearTask(entity.id, true);
                    break;
                case STATE_SUCCESS:
                    if ((task = downloadQueue.findAnyTask(entity.id)) != null) {
                        if (task.getTask() != null) {
                            // Callback errors are caught here so the cleanup, statistics, tracking
                            // and install steps below still run.
                            try {
                                task.getTask().onFileInfo(entity);
                                task.getTask().onSuccess();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // THEME downloads lose their database row once finished.
                    removeThemeRecord(entity);
                    reportCompleteStats(entity);
                    if (entity.downTracking != null) {
                        // splitUrls decides the request form: when it returns null, the whole
                        // downTracking string is sent as one synchronous request; otherwise each
                        // url in the returned list is requested.
                        if (entity.splitUrls(entity.downTracking) == null) {
                            Logger.error("去上报");
                            HttpHelper.sendRequestSync(entity, "下载完成上报", entity.downTracking);
                        } else {
                            HttpHelper.sendRequests(entity, "下载完成上报",
                                    entity.splitUrls(entity.downTracking));
                        }
                    }
                    if (entity.autoInstall) {//是否自动安装
                        // The installer target is fileName + "." + extension, matched to a MIME
                        // type from the extension.
                        File apkFile = new File(entity.dirPath, entity.fileName
                                + "."+entity.extension);

                        String type = MimeTypes.getMimeType(entity.extension);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The activity is started from a non-Activity context, so
                        // FLAG_ACTIVITY_NEW_TASK is required by Android.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.fromFile(apkFile), type);
                        DownloadManager.context.startActivity(intent);
                    }
                    // With delete true only the ".tmp" file is removed, so the finished file stays
                    // on disk.
                    clearTask(entity.id, true);

                    break;
                case STATE_FAIL:
                    Logger.error("handler STATE_FAIL");
                    if ((task = downloadQueue.findAnyTask(entity.id)) != null) {
                        if (task.getTask() != null) {
                            task.getTask().onFileInfo(entity);
                            task.getTask().onError("下载失败");
                        }
                    }
                    clearTask(entity.id, true);
                    break;
                case STATE_ONSTART:
                    if ((task = downloadQueue.findAnyTask(entity.id)) != null) {
                        if (task.getTask() != null) {
                            task.getTask().onFileInfo(entity);
                            task.getTask().onStart();
                        }
                    }
                    break;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            if (entity.state == FileState.STATE_FAIL
                    || entity.state == FileState.STATE_CANCEL) {
                clearTask(entity.id, true);
            }
        }
        // Runs after every message, progress updates included; a non-null task from pollNextTask
        // is started at once.
        DownloadHolder tasks = downloadQueue.pollNextTask();
        Logger.error("还有下一个任务么->" + tasks);
        if (tasks != null) {
            startTask(tasks);
        }
    }

    private void saveEntity(FileEntity entity) {
        // Inserts when no row has this id and updates the row otherwise.
        if (dao.queryById(entity.id) == null) {
            dao.insert(entity);
        } else {
            dao.save(entity);
        }
    }

    /**
     * Bound to the main looper so Toast can be shown from messages sent by any thread; what 1, 3
     * and 4 select the downloading, starting and waiting toasts, and obj is the entity's showToast
     * flag, where false shows nothing.
     */
    private Handler toastHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if(!(boolean)msg.obj){
                        return;
                    }
                    Toast.makeText(DownloadService.this, "任务正在下载中", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    if(!(boolean)msg.obj){
                        return;
                    }
                    Toast.makeText(DownloadService.this,"开始下载....",Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    if(!(boolean)msg.obj){
                        return;
                    }
                    Toast.makeText(DownloadService.this,"任务正在等待中",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private void startTask(final DownloadHolder task) {
        // Posts the starting toast, marks the entity STATE_DOWNLOADING and saves it before the
        // DownloadTask receives serviceHandler and starts.
        FileEntity e=task.getFileEntity();
        Logger.error("开始下载:");
        new Thread(){
            @Override
            public void run() {
                Message msg=Message.obtain();
                msg.what=3;
                msg.obj=e.showToast;
                toastHandler.sendMessage(msg);
            }
        }.start();
        task.getFileEntity().state = FileState.STATE_DOWNLOADING;
        dao.save(task.getFileEntity());
        new DownloadTask(serviceHandler, task, getApplicationContext())
                .start();
    }

    private void removeThemeRecord(FileEntity entity) {
        if (entity == null) {
            return;
        }
        switch (entity.downType) {
            case THEME:
                Logger.error("删除主题文件下载记录:" + entity.id);
                dao.deleteById(entity.id);
                break;
            default:
                break;
        }
    }

    /**
     * Joins with commas and no trailing separator: ["a","b","c"] gives "a,b,c", while null or an
     * empty list gives "".
     */
    public String joinUrls(List<String> urls) {
        StringBuilder builder = new StringBuilder();
        if (urls != null && urls.size() > 0) {
            boolean isStart = false;
            for (int i = 0; i < urls.size(); i++) {
                if (isStart) {
                    builder.append(",");
                } else {
                    isStart = true;
                }
                builder.append(urls.get(i));
            }
        }
        return builder.toString();
    }

    public void pauseAllTasks() {
        ArrayList<DownloadHolder> listtasks;
        try {
            Logger.error(" pauseAllTasks()");
            Log.e("hh", "pauseAllTasks().mDownloadQueue->" + downloadQueue);
            // Waiting tasks come first, then downloading ones; each is set to STATE_PAUSE,
            // notified, added to pausedTasks, taken off the waiting list if it is there, and
            // saved.
            listtasks = downloadQueue.getWaitingQueue();
            Logger.error("等待中的任务有list.size->" + listtasks.size());
            Logger.error("下载中的任务有list.size->"
                    + downloadQueue.getDownloadingQueue().size());
            listtasks.addAll(downloadQueue.getDownloadingQueue());
            Logger.error("加上等待的共有的list.size->" + listtasks.size());

            if (listtasks.size() > 0) {
                for (int i = 0; i < listtasks.size(); i++) {
                    DownloadHolder task = listtasks.get(i);
                    FileEntity entity = task.getFileEntity();
                    DownloadCallback cb = task.getTask();
                    entity.state = FileState.STATE_PAUSE;
                    if (entity.downType == DownType.AD_BROADCAST) {
                        DownloadBroadcaster.sendStateBroadcast(getApplicationContext(), null, entity);
                    } else {
                        // A RemoteException from onPause ends the loop, so later tasks in the list
                        // stay unpaused.
                        cb.onPause();
                    }
                    downloadQueue.addToQueue(task, DownloadService.pausedTasks);
                    if (downloadQueue.findWaiting(entity.id) != null) {
                        downloadQueue.removeFromWaiting(task);
                    }
                    dao.save(entity);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void cancelFromMessage(Message msg) {
        FileEntity entity = (FileEntity) msg.obj;
        clearTask(entity.id, true);
    }

    public void resumeAllTasks() {
        Logger.error(" resumeAllTasks()");
        // Each paused task is saved, then started if a slot is free or parked as pending
        // otherwise, saved again with its new state, and taken off the paused list.
        ArrayList<DownloadHolder> lists = downloadQueue.getPausedQueue();
        Logger.error(" resumeAllTasks().lists->" + lists);
        if (lists != null && lists.size() > 0) {
            for (int i = 0; i < lists.size(); i++) {
                DownloadHolder task = lists.get(i);
                FileEntity entity = task.getFileEntity();
                saveEntity(entity);
                if (downloadQueue.hasFreeSlot()) {
                    Logger.error(" resumeAllTasks().mDownloadQueue.canDownload()->"
                            + downloadQueue.hasFreeSlot());
                    entity.state = FileState.STATE_DOWNLOADING;
                    downloadQueue.addToQueue(task, DownloadService.activeTasks);
                    startTask(task);
                } else {
                    entity.state = FileState.STATE_PENDING;
                    downloadQueue.addToQueue(task, DownloadService.pendingTasks);
                }
                dao.save(entity);
                downloadQueue.removeFromPaused(task);
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Logger.error("onBind");
        // Clients get the IService stub defined above.
        return binder;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.error("Service onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.error("service onCreate()");
        // Fields are created only once, and downloadQueue is a shared singleton, so a new service
        // instance reuses the same queue and lists.
        if (downloadQueue == null) {
            downloadQueue = DownloadQueueManager.getInstance();
        }
        if (dao == null) {
            dao = new FileEntityManager(getApplicationContext());
        }
        if (broadcastReceiver == null) {
            broadcastReceiver = new BroadcastManager();
        }
        //注册安装与替换的广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package added and replaced broadcasts carry a "package:" data URI, so the filter must
        // declare that scheme to match them.
        intentFilter.addDataScheme("package");
        registerReceiver(broadcastReceiver, intentFilter);
        //注册网络状态切换的广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        Logger.error("注册网络广播");
        // The same receiver is registered a second time for connectivity changes; the single
        // unregisterReceiver in onDestroy removes both registrations.
        registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSelf();
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        Logger.error("Service onDestroy");
    }
}
