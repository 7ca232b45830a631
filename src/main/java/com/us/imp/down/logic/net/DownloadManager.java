/*
 * Queues app downloads, runs each through an inner DownloadWorker, and reports status through
 * broadcast intents, per-task listener callbacks and DbUtils records. addTask reconciles a
 * DownloadAppBean with any stored record and enqueues a DownloadInfo; process, the TaskQueue
 * override that receives each queued object, reloads the record, builds a worker and blocks in its
 * run loop. The worker streams the file over HttpURLConnection with Range requests, resumes from
 * the partial file, retries with delays and moves to backup hosts after repeated failures. Network
 * changes arriving in onErrorCode, and the cancelTask, deleteTask and releaseAll calls, stop work
 * through the shared paused flag that the worker's read loops poll. currentId, currentInfo and
 * worker describe the task that process is running.
 */
package com.us.imp.down.logic.net;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.us.imp.AdListener;
import com.us.imp.download.DownloadAppManager;
import com.us.imp.down.logic.bean.DownloadAppBean;
import com.us.imp.down.logic.bean.DownloadInfo;
import com.us.imp.down.queue.DownloadItem;
import com.us.imp.down.queue.TaskQueue;
import com.us.imp.down.storage.DownloadFiles;
import com.us.imp.down.storage.DownloadPaths;
import com.us.imp.down.db.DbUtils;
import com.us.utils.AdLog;
import com.us.utils.NetworkStatus;
import com.us.utils.PermissionChecker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Manages the queue of app download tasks.
 */
public class DownloadManager extends TaskQueue implements AdListener{

    // broadcast related
    public static String ACTION_PAUSE = "download_pause";
    public static String pauseDataKey = "pauseData";
    public static String resumeDataKey = "resumeData";
    public static String deleteDataKey = "deleteData";

    /**
     * Lazily created singleton, built in getInstance under the class lock.
     */
    private static DownloadManager instance;

    // tasks paused or waiting for the network
    private  ConcurrentHashMap<Integer, DownloadInfo> runningTasks;
    /**
     * Cleared of a task's id when process starts it or deleteTask removes it.
     */
    private HashMap<Integer, DownloadInfo> pendingTasks;
    /**
     * Walked by notifyListeners and emptied by releaseAll.
     */
    private ArrayList<AdListener> listeners;

    // last known network state
    private int state;

    /**
     * The worker for the task process is running; set and cleared only inside process, so it is
     * null between tasks.
     */
    private DownloadWorker worker;
    /**
     * The stored record being downloaded; saveTasks copies it into runningTasks while currentId is
     * positive.
     */
    private DownloadInfo currentInfo;
    /**
     * Id of the running task: 0 before the first task and -1 after a task ends or is deleted. Ids
     * must be positive to be queued or processed, so no task matches between tasks.
     */
    private int currentId;
    /**
     * Manager-level stop flag, volatile so a write from any thread reaches the worker's read loops
     * that poll it; process clears it before each new task.
     */
    private volatile boolean paused;

    /**
     * Registers this manager as a DownloadAppManager listener and seeds state with the current
     * network type, so onErrorCode acts only on a later, different value.
     */
    private DownloadManager() {
        this.listeners = new ArrayList<AdListener>();
        System.currentTimeMillis();

        this.runningTasks = new ConcurrentHashMap<Integer, DownloadInfo>();
        this.pendingTasks = new HashMap<Integer, DownloadInfo>();
        this.state = 0;
        this.worker = null;
        this.currentInfo = null;
        this.currentId = 0;
        this.paused = false;
        this.speedText = "0K/s";
        AdLog.log("picks_download","enter DownLoadAppManager");
        DownloadAppManager.addListener(this);
        this.state = NetworkStatus.getNetworkType(DownloadAppManager.appContext);
    }

    /**
     * Synchronized on the class so concurrent first calls build only one instance.
     */
    public synchronized static DownloadManager getInstance() {
        if (instance == null)
            instance = new DownloadManager();

        return instance;
    }

    /*
     *  walks the listeners without notifying them
     */
    private void notifyListeners() {
        for (AdListener listener : this.listeners) {
        }
    }

    /*
     * clear queue
     */
    private void clearTasks() {
        // Locks queue like the other queue helpers, so clearing cannot interleave with hasTask,
        // removeTask, saveTasks or addTask.
        synchronized (queue) {
            queue.clear();
        }
    }

    /*
     * stop the worker unless its task is already paused
     */
    private void pauseWorker() {
        // Reads worker once into a local, because process sets the field to null when a task ends
        // and the field could change between the check and the call.
        DownloadWorker w = worker;
        // Does nothing when there is no worker or its record is already in state 1, the value
        // isStatePaused checks. Otherwise it sets both the manager flag, which breaks the read
        // loops, and the worker's own flag, which makes run report a pause.
        if (!(w != null && w.isStatePaused())) {
            if (w != null) {
                this.paused = true;
                w.pause();
            }
        }
    }

    /*
     * Downloads one task, retrying up to three times and switching
     * to a backup host after repeated failures.
     */
    final class DownloadWorker{
        private DownloadInfo info;
        /**
         * Attempts made; the loop stops at 3. A successful read sets it to -1, so the increment at
         * the end of the pass leaves 0 and the pause before the next attempt is skipped.
         */
        private int retryCount;
        private boolean paused;
        private boolean cancelled;
        private boolean finished;
        /**
         * Failures counted toward a host switch; at 3 or more the backup-host logic runs, and a
         * successful read resets it to -1.
         */
        private int failCount;
        /**
         * Set when a code-2 error carries HTTP 404; cleared on a host switch.
         */
        private boolean notFound;
        /**
         * Ends the retry loop without counting as a pause, so run stores and reports state -3.
         */
        private boolean stopFlag;


        public DownloadWorker(DownloadInfo info) {
            this.retryCount = 0;
            this.paused = false;
            this.cancelled = false;
            this.finished = false;
            this.failCount = 0;
            this.notFound = false;
            this.stopFlag = false;
            this.info = info;
        }


        /**
         * Delivers status to the task's own listener, if one is set, alongside the broadcast that
         * sendStatus sends.
         */
        private void reportProgress(int type, int progress){
            AdListener l = (this.info==null)?null:this.info.getListener();
            if(l != null && this.info != null)
                l.onStatusChanged(info.getAppId(), type, progress,info.getPkgName());
        }

        /**
         * Broadcast-only counterpart of reportProgress.
         */
        private void sendStatus(int type, int progress) {
            sendStatusBroadcast(info.getAppId(), type, progress);

        }

        /**
         * stops retrying a started download unless the network type is 3 or 4
         */
        private void prepareResume() {
            // Callers run this before resetting progress to zero, so the progress test still sees
            // the bytes already written.
            int type = NetworkStatus.getNetworkType(DownloadAppManager.appContext);
            if ( info.getProgress()>0&& 3 != type && 4 != type) {
                stopFlag = true;
                info.getSignatureType();
            }
        }

        /**
         * Completion is judged by progress reaching 100, which the read loop sets from the integer
         * part of the percentage; 99.9 percent stays 99.
         */
        private boolean isComplete() {
            return this.info.getProgress() == 100;
        }

        public final boolean isFinished() {
            return this.finished;
        }

        public final boolean isCancelled() {
            return this.cancelled;
        }

        /**
         * Reads the stored download state rather than the paused flag, so it reflects what run
         * last recorded (1 after a pause).
         */
        public final boolean isStatePaused() {
            return this.info.getDownloadState() == 1;
        }

        final boolean matchesId(int id) {
            return info.appid == id;
        }

        /**
         * Retry loop followed by result reporting. Each pass opens the target file, requests
         * ranges until startPos reaches the content length, and maps any failure to a
         * DownloadException code that decides whether to count a failure, restart from zero or
         * stop. Returns true for cancelled, paused or failed outcomes and, on completion, whether
         * the install check passed.
         */
        public final boolean run(Context context) {
            try {
                System.currentTimeMillis();
                sendStatus(0, this.info.getProgress());
                while (true) {
                    // Checked before every attempt: three retries, a pause, a cancel, a stop, or
                    // completion in an earlier pass all end the loop.
                    if (this.retryCount >= 3 || this.paused || this.cancelled
                        || this.stopFlag || isComplete()) {
                            break;
                        }
                    // Without a network the task is parked in runningTasks and treated as paused,
                    // so it ends in state 1 rather than failing.
                    boolean noNetwork = !NetworkStatus.isNetworkAvailable(DownloadAppManager.appContext);
                    if( noNetwork )
                    {
                        this.paused = true;
                        runningTasks.put(info.getAppId(), info);
                        break;
                    }

                    PowerManager.WakeLock wakeLock = null;
                    try {
                        try {
                            // The partial wake lock is taken only when the app holds the
                            // permission, and the outer finally releases it even if the download
                            // throws.
                            if(PermissionChecker.hasPermission(DownloadAppManager.appContext, "android.permission.WAKE_LOCK")){
                                PowerManager pm = (PowerManager) DownloadAppManager.appContext.getSystemService(Context.POWER_SERVICE);
                                wakeLock = pm != null ? pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "shoujikongsdk wakelock") : null;
                                if(wakeLock != null)
                                    wakeLock.acquire();
                            }
                            System.currentTimeMillis();

                            HttpURLConnection conn = null;
                            InputStream inputStream = null;
                            FileOutputStream fos = null;
                            int readLen = 0;
                            try {
                                // notify downloading
                                this.info.setDownloadState(0);
                                DbUtils.getInstance().execute(2, this.info, (short) 3);
                                sendStatusBroadcast(this.info.getAppId(), 0, this.info.getProgress());
                                File fileDir = DownloadFiles.getDownloadFile(this.info, false);
                                boolean append = false;
                                // A null target file maps to code 6, which stops the task.
                                if(fileDir == null)
                                    throw new DownloadException(6, "download error : file dir not exist");
                                else if (fileDir.exists()) {
                                    // A reqHeadLen of 0 or less means no length was recorded, so
                                    // the stored file size stands in as the expected total.
                                    if(info.reqHeadLen <= 0L )
                                        info.reqHeadLen = this.info.getFileSize();
                                    // Resumes only from a partial file: 400000 bytes on disk of an
                                    // expected 1000000 append from 400000. An empty or already
                                    // full file restarts at 0 and is truncated, because append
                                    // stays false.
                                    if(fileDir.length() > 0L && fileDir.length() < info.reqHeadLen ) {
                                        info.setStartPos(fileDir.length());
                                        append = true;
                                    }else
                                        info.setStartPos(0L);
                                } else
                                    info.setStartPos(0L);
                                try {
                                    fos = new FileOutputStream(fileDir, append);
                                } catch (FileNotFoundException e2) {
                                    throw new DownloadException(6, "download error :  apkfile open fail" + e2.toString());
                                }
                                System.currentTimeMillis();
                                long startPos = info.getStartPos();
                                long contentLength = -1L;
                                URL url = new URL( info.getDownloadUrl());
                                // Keeps issuing range requests until the written position equals
                                // the total; contentLength starts at -1, so the first request
                                // always happens.
                                while (startPos != contentLength) {
                                    if (DownloadManager.this.paused)
                                        break;
                                    // A null connection ends the range loop without an exception,
                                    // so the pass counts only toward retryCount and isComplete
                                    // decides the outcome.
                                    conn = HttpConnector.open(url);
                                    if (conn == null) {
                                        if (inputStream != null) {
                                            inputStream.close();
                                            inputStream = null;
                                        }
                                        break;
                                    }
                                    conn.setConnectTimeout(30 * 1000);
                                    conn.setReadTimeout(30 * 1000);
                                    // network types 1 and 2 download in limited chunks
                                    int networkType = NetworkStatus.getNetworkType(DownloadAppManager.appContext);
                                    // For type 1 at startPos 0 with the length still unknown, the
                                    // range is bytes=0-307199. Once a 500000-byte total is known
                                    // and startPos is 307200, the chunk shrinks to 192800 and the
                                    // range ends at 499999. Type 2 works the same way with
                                    // 1024000-byte chunks, and every other type asks for
                                    // everything from startPos.
                                    if (networkType == 1) {
                                        long chunkSize = 307200L;
                                        if (contentLength > 0L)
                                            chunkSize = Math.min(307200L, contentLength - startPos);
                                        long endPos = startPos + chunkSize - 1L;
                                        conn.setRequestProperty("Range", String.format("bytes=%s-%s", startPos, endPos));
                                    } else if (networkType == 2) {
                                        long chunkSize = 1024000L;
                                        if (contentLength > 0L)
                                            chunkSize = Math.min(1024000L, contentLength - startPos);
                                        long endPos = startPos + chunkSize - 1L;
                                        conn.setRequestProperty("Range", String.format("bytes=%s-%s", startPos, endPos));
                                    } else {
                                        conn.setRequestProperty("Range", String.format("bytes=%s-", startPos));
                                    }
                                    System.currentTimeMillis();
                                    int responseCode = conn.getResponseCode();
                                    // Redirects replace the URL and retry the same range without
                                    // counting a failure.
                                    if ( responseCode== 302
                                        || responseCode== 301) {
                                        url = new URL( conn.getHeaderField("Location" ));
                                        conn.disconnect();
                                        continue;
                                    }
                                    // Any status other than 200 or 206 becomes a DownloadException
                                    // carrying that status.
                                    if (responseCode != 200 && responseCode != 206) {
                                        throw new DownloadException(responseCode, "download error : reponseCode error!", (byte) 0);
                                    }
                                    contentLength = DownloadFiles.getContentLength(conn);
                                    // On a fresh start the server's length wins: it replaces a
                                    // differing fileSize and becomes reqHeadLen, and the stored
                                    // size is used if the server reports none. On a resume the
                                    // length must match reqHeadLen; a file that changed from
                                    // 1000000 to 1200000 bytes throws code 4, which restarts the
                                    // download from zero.
                                    if (startPos <= 0L) {
                                        if (contentLength <= 0L)
                                            contentLength = this.info.getFileSize();
                                        else if (contentLength != this.info.getFileSize()) {
                                            this.info.setFileSize(contentLength);
                                        }
                                        info.reqHeadLen = contentLength;
                                    } else if (contentLength <= 0L) {
                                        contentLength = info.reqHeadLen;
                                    }
                                    if (contentLength <= 0L || contentLength != info.reqHeadLen) {
                                        throw new DownloadException(4,
                                                "download error : cannot resume download "
                                                        + "alllength:" + contentLength
                                                        + " info.reqHeadLen:"
                                                        + info.reqHeadLen
                                                        + " startPos:" + startPos);
                                    }
                                    // Falls back to a 1024-byte buffer if the configured size
                                    // cannot be allocated.
                                    inputStream = conn.getInputStream();
                                    int bufferSize = NetworkStatus.getChunkSize(DownloadAppManager.appContext);
                                    byte[] buf;
                                    try{
                                        buf = new byte[bufferSize];
                                    }catch(OutOfMemoryError mem){
                                        buf = new byte[1024];
                                    }
                                    long now = System.currentTimeMillis();
                                    // Only the first buffer of each response is inspected. Its
                                    // first 1024 bytes are decoded as UTF-8, and an html, head or
                                    // XML prefix is treated as an error page (code 1) instead of
                                    // being written to the file.
                                    boolean filesuffix = true;
                                    try {
                                        while ((readLen = inputStream.read(buf)) != -1) {
                                            if (DownloadManager.this.paused)
                                                break;
                                            if (filesuffix) {
                                                byte[] filesuffixBytes = new byte[1024];
                                                System.arraycopy(buf, 0, filesuffixBytes, 0, 1024);
                                                String suffixString = new String(filesuffixBytes, "UTF-8").trim();
                                                if (suffixString.toLowerCase().startsWith("<html>") || //
                                                    suffixString.toLowerCase().startsWith("<head>") || //
                                                    suffixString.toLowerCase().startsWith(("<?xml"))) {
                                                    throw new DownloadException(1, "download error : download content is not apk---"
                                                            + suffixString.substring(0, Math.min(100, suffixString.length())));
                                                }
                                                filesuffix = false;
                                            }
                                            // A successful read sets both counters to -1. The
                                            // end-of-pass increment brings retryCount back to 0
                                            // and skips the retry pause, and a later failure
                                            // starts failCount again from 0.
                                            this.failCount = -1;
                                            this.retryCount = -1;
                                            long downloaded = readLen + startPos;
                                            double downloadedSize = downloaded;
                                            // 153600 bytes of 307200 give 50.0 percent, stored as
                                            // 50. A value over 100 means more bytes arrived than
                                            // the expected total and raises code 4, which restarts
                                            // from zero.
                                            double percent = downloadedSize / contentLength * 100.0D;
                                            if (percent > 100.0D)
                                            {
                                                throw new DownloadException(4, "download error : progress > 100 " + "  progressdata = " + startPos
                                                        + " readLen = " + readLen + " fileTotalLength = "
                                                        + contentLength);
                                            }
                                            int download = (int) percent;
                                            // A target file deleted during the download raises
                                            // code 7, which stops the task.
                                            if (!fileDir.exists()) {
                                                throw new DownloadException(7,
                                                        "download error : file dir deleted");
                                            }
                                            fos.write(buf, 0, readLen);
                                            // startPos and progress are updated after every write,
                                            // so a later pass or the stored record resumes exactly
                                            // at the bytes on disk.
                                            info.setStartPos( downloaded);
                                            info.setProgress( download);
                                            info.setDownloadState( 0);
                                            // Database writes, speed updates and listener
                                            // callbacks run at most once per 750 ms, plus once at
                                            // 100 percent, and are skipped once a pause is
                                            // requested.
                                            if (System.currentTimeMillis() - now > 750L || download == 100) {
                                                now = System.currentTimeMillis();
                                                DbUtils.getInstance().execute(2, info, (short) 3);
                                                if (!DownloadManager.this.paused) {
                                                    computeSpeed( downloadedSize, info.getFileSize());
                                                    if ( info.listener != null)
                                                        info.listener.onStatusChanged(info.getAppId(), 0, download, info.getPkgName());
                                                    DownloadAppManager.getInstance().shouldStartDownload(info);
                                                }
                                            }
                                            // The 10 ms sleep after every read caps throughput:
                                            // with a 4096-byte buffer, a 1024000-byte chunk takes
                                            // at least 2.5 s.
                                            Thread.sleep(10L);
                                            startPos = downloaded;
                                        }
                                    } catch (Throwable t) {
                                        // Closes the response before rethrowing, so the outer
                                        // handler still sees the original error.
                                        closeQuietly(inputStream, conn, null);
                                        throw t;
                                    }
                                    closeQuietly(inputStream, conn, null);
                                    // A response that yielded no bytes at position 0, with no
                                    // pause requested, is reported as empty content (code 1).
                                    if (startPos == 0L && !DownloadManager.this.paused) {
                                        throw new DownloadException(1, "download error : downlad content is null");
                                    }
                                }
                            }
                            catch( Exception e2)
                            {
                                Log.e("stacktrace_tag", "stackerror:", e2);
                                if (e2 instanceof DownloadException)
                                    throw e2;
                                // Non-I/O errors become code 1. An I/O error with too little
                                // storage for the failed read becomes code 3, which stops the
                                // task, and any other I/O error becomes code 1, a counted failure.
                                if (!(e2 instanceof IOException))
                                    throw new DownloadException(1, e2.toString());
                                if (!DownloadFiles.hasEnoughSpace(this.info, readLen))
                                    throw new DownloadException(3, "download error : sdcard size not enough. type="
                                            + this.info.getCheckStateOrDefault());
                                throw new DownloadException(1, e2.toString());
                            }
                            finally {
                                // Resets the shared speed state after every attempt, so
                                // computeSpeed takes a new baseline on the next one.
                                lastSpeedTime = -1L;
                                speedText = "0K/s";
                                speedSamples = null;
                                closeQuietly(inputStream, conn, fos);
                            }
                        } finally {
                            if (wakeLock != null && wakeLock.isHeld()) {
                                try {
                                    wakeLock.release();
                                } catch (Exception e) {}
                            }
                        }
                    } catch (Exception error) {
                        // Code 1 counts a failure. Code 2 with a resCode from 300 to 600, 701 or
                        // -1 jumps failCount to 3, so the host switch is tried at once. Code 4
                        // discards the partial file and restarts at 0. Codes 3, 5, 6 and 7 stop
                        // the task, and other codes retry unchanged.
                        if (error instanceof DownloadException) {
                            DownloadException downloadError = (DownloadException) error;
                            switch (downloadError.code) {
                                case 1:
                                    this.failCount++;
                                    break;
                                case 2: {
                                    int code = downloadError.resCode;
                                    if (code >= 300 && code <= 600 || code == 701 || code == -1) {
                                        this.failCount = 3;
                                        if (code == 404)
                                            this.notFound = true;
                                    }
                                    break;
                                }
                                case 3:
                                    this.stopFlag = true;
                                    break;
                                case 4:
                                    prepareResume();
                                    this.info.setStartPos(0L);
                                    this.info.setProgress(0);
                                    DownloadFiles.deleteDownloadFiles(this.info);
                                    break;
                                case 5:
                                case 6:
                                case 7:
                                    this.stopFlag = true;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    // The loop exits here, before the host switch and the retry pause, once the
                    // task is paused, cancelled, stopped or complete.
                    if (this.paused || this.cancelled || this.stopFlag
                            || isComplete()) {
                            break;
                    }

                    // after three failures switch to a backup host
                    if (this.failCount >= 3) {
                        boolean isSwitch = false;
                        String downloadUrl;
                        // Backup hosts apply only to records with a market name, a positive market
                        // app id and a signature type other than 4. A URL not yet on a backup
                        // moves to the first backup base, and one on the first or third base moves
                        // to the second. One already on the second has nowhere left to go, so the
                        // loop ends.
                        if (!TextUtils.isEmpty( info.marketName)
                            && ( info.getMarketAppId()>0
                            && 4 != info.signatureType)) {
                                downloadUrl = info.getDownloadUrl();
                                if (!downloadUrl.startsWith(mirror("https://backup1.download.example/apk"))
                                    && !downloadUrl.startsWith(mirror("https://203.0.113.45/apk"))
                                    && !downloadUrl.startsWith(mirror("https://backup2.download.example/apk"))) {
                                    info.setDownloadUrl(buildBackupUrl(info, mirror("https://backup1.download.example/apk")));
                                    isSwitch = true;
                                } else if (!downloadUrl.startsWith(mirror("https://203.0.113.45/apk"))) {
                                    info.setDownloadUrl(buildBackupUrl(info, mirror("https://203.0.113.45/apk")));
                                    isSwitch = true;
                                }
                        }
                        // A switch discards the partial data and resets the counters. The continue
                        // skips the increment, so the new host starts at retryCount -1 with no
                        // pause before its first attempt.
                        if (isSwitch) {
                            prepareResume();
                            info.setStartPos(0L);
                            info.setProgress(0);
                            DownloadFiles.deleteDownloadFiles(info);
                            retryCount = -1;
                            failCount = 0;
                            notFound = false;
                            continue;
                        }
                        break;
                    }
                    // getRetryDelay gives one second after attempt 0 and two seconds after
                    // attempts 1 and 2. A retryCount of -1 marks a pass that made progress and
                    // needs no pause.
                    if (this.retryCount != -1) {
                        long sleepTime = getRetryDelay(this.retryCount);
                        try {
                            Thread.sleep(sleepTime);
                        } catch (InterruptedException e1) {
                        }
                    }

                    this.retryCount++;
                }

                // result
                if (this.cancelled) {
                    // A cancel reports status -2 on both channels, notifies DownloadAppManager
                    // with the app id, and returns without storing the record.
                    sendStatus(-2, 0);
                    DownloadAppManager.getInstance().onErrorCode(info.getAppId());
                    reportProgress(-2, 0);
                    return true;
                }

                // An unfinished task is stored as state 1 when paused, which isStatePaused later
                // sees. Otherwise it is stored as -3, after retries run out or stopFlag ends the
                // loop.
                if (!isComplete()) {
                    if (this.paused) {
                        this.info.setDownloadState(1);
                        sendStatus(1, this.info.getProgress());
                        reportProgress(1, this.info.getProgress());
                    } else {
                        this.info.setDownloadState(-3);
                        sendStatus(-3, this.info.getProgress());
                        reportProgress(-3, this.info.getProgress());
                    }
                    DbUtils.getInstance().execute(2, this.info, (short) 3);
                    return true;
                }

                // Signature type 4 skips the temp-file rename; every other type has its temp file
                // renamed before the record is marked as state 2.
                if (isComplete() && 4 != info.getSignatureType()) {
                    DownloadFiles.renameTempFile(this.info);
                }

                System.currentTimeMillis();
                this.info.setDownloadState(2);
                this.info.setDownloadSuccessTime(System.currentTimeMillis());
                DbUtils.getInstance().execute(2, this.info, (short) 3);

                DownloadAppManager.getInstance().isInstallEnabled();
                boolean installed = false;
                if (!this.cancelled) {
                    boolean installApk = true;
                    // For signature type 4, check state 102 verifies directly; any other check
                    // state first requires free space above twice the total size.
                    if (this.info.signatureType == 4) {
                        if (102 == this.info
                                .getCheckStateOrDefault()) {
                            installApk = verifyInstalledApk(context, this.info);
                            if (installApk)
                                canDownloadNow(info);
                        } else {
                            // getAllSize 52428800 doubles to 104857600 bytes, which is 100.0 MB
                            // after rounding to one decimal, so more than 100 MB must be free. A
                            // size of 0 gives sizeM 0, and the 0.1 fallback truncates to 0 when
                            // cast to int.
                            double filesize = this.info.getAllSize() * 2L;
                            double sizeM = 0;
                            if (filesize > 0)
                                sizeM = Math.round(filesize / 1024.0 / 1024 * 10) / 10.0;

                            int sizeLimit = (int) (sizeM <= 0 ? 0.1 : sizeM);
                            if (DownloadFiles.getAvailableSpaceMb(info) > sizeLimit) {
                                installApk = verifyInstalledApk(context, this.info);
                                if (installApk)
                                    canDownloadNow(info);
                            }
                        }
                    } else {
                        canDownloadNow(info);
                    }
                    // Status 2 is broadcast only when the check passed and no cancel arrived
                    // meanwhile; the listener still receives 2 after this block either way.
                    if (installApk) {
                        DownloadAppManager.getInstance().isInstallEnabled();
                        if (!this.cancelled) {
                            sendStatus(2, 100);
                        }
                        installed = true;
                    }
                }
                DownloadAppManager.getInstance().onErrorCode( this.info.getAppId());
                // success
                reportProgress( 2, 100);
                return installed;
            } finally {
                // finished is set however run exits, including by exception, so addTask's
                // isWorking check stops treating this worker as busy.
                this.finished = true;
            }
        }

        /**
         * The setters are synchronized, but run reads the flags without locking.
         */
        public final synchronized void pause() {
            this.paused = true;
        }

        public final synchronized void cancel() {
            this.cancelled = true;
        }
    }

    /** Setting: the base that the backup mirrors are reached under instead (this machine in tests). */
    public static final String MIRROR_SETTING = "us.download.mirror";

    /**
     * With the setting unset, the base is returned unchanged. With it set to a value B, each base
     * becomes B/<base host>/apk, so the three backups stay distinct under one server. run's prefix
     * checks use the same mirrored strings, so the switching order holds either way.
     */
    static String mirror(String host) {
        String base = System.getProperty(MIRROR_SETTING);
        return base == null ? host : base + "/" + Uri.parse(host).getHost() + "/apk";
    }

    /**
     * The path is the market name, the market app id modulo 500, then the package, version code
     * and file size joined by dots; market app id 1234 lands in directory 234.
     */
    private static String buildBackupUrl(DownloadInfo info, String host) {
        return host + "/" + info.marketName + "/" + info.getMarketAppId() % 500 + "/" + info.getPkgName() + "." + info.versionCode + "." + info.fileSize + ".apk";
    }

    /**
     * Each resource closes in its own try, so a failure in one does not keep the others open; null
     * arguments are skipped.
     */
    private static void closeQuietly(InputStream input, HttpURLConnection connection, FileOutputStream output) {
        try {
            if (input != null) {
                input.close();
            }
        } catch (Exception e) {}
        try {
            if (output != null) {
                output.close();
            }
        } catch (Exception e) {}
        try {
            if (connection != null) {
                connection.disconnect();
            }
        } catch (Exception e) {}
    }

    /**
     * wait before the next attempt: 2 seconds after attempts 1 to 3, otherwise 1 second
     */
    private static int getRetryDelay(int retryCount) {
        return retryCount == 0 || retryCount != 1 && retryCount != 2 && retryCount != 3 ? 1000 : 2000;
    }

    /**
     * Passes unless the callback's app bean has no extra info. In that case the package must be
     * known to the PackageManager, and a lookup failure or null result returns false; the later
     * lookups do not affect the result.
     */
    private static boolean verifyInstalledApk(Context context, DownloadInfo info) {
        DownloadAppManager manager = DownloadAppManager.getInstance();
        info.getPkgName();
        AdListener callback = manager.callback;
        DownloadAppBean appBean = callback != null ? callback.getAppBean() : null;
        if (TextUtils.isEmpty( appBean!= null ? appBean.getExtraInfo() : null)) {
            PackageInfo packageInfo;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(
                        info.getPkgName(), 0);
            } catch (Exception e) {
                return false;
            }
            if (packageInfo == null) {
                return false;
            }
            String sourceDir = packageInfo.applicationInfo.sourceDir;
        }
        DownloadPaths.getFilePath(info, DownloadPaths.PathKind.TYPE_TEMP, false);
        info.getAllSize();
        info.getFileSize();
        return true;
    }

    /**
     * Reports status -3 with progress 0 to the task's own listener only; no broadcast is sent.
     */
    private static void notifyFailed( DownloadInfo info)
    {
        if( info != null)
        {
            AdListener l= info.getListener();
            if(l!= null)
                l.onStatusChanged( info.getAppId(), -3, 0, info.getPkgName());
        }

    }

    /**
     * Linear scan by app id. The nested lock on queue is reentrant when called from addTask, which
     * already holds it.
     */
    private boolean hasTask(int id) {
        boolean flag = false;
        synchronized (queue) {
            for (int i = 0; i < queue.size(); i++) {
                if (((DownloadInfo) queue.get(i)).getAppId() == id) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }


    static boolean canDownloadNow(DownloadInfo info) {
        return  DownloadAppManager.getInstance().canDownload(info);
    }

    /**
     * Removes only the first queued entry with the id; addTask's hasTask check keeps queued ids
     * unique.
     */
    private void removeTask(int id) {
        synchronized (queue) {
            for (int i = 0; i < queue.size(); i++) {
                if (((DownloadInfo) queue.get(i)).getAppId() == id) {
                    queue.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * remembers the current and queued tasks as paused
     */
    private synchronized void saveTasks() {
        // currentId must be positive, so a task that already ended (-1) is not saved again. Every
        // queued task is also saved and broadcast as status 1, while the current task gets no
        // broadcast here.
        if( this.currentId>0 && this.currentInfo != null)
        {
            runningTasks.put( currentInfo.getAppId(), this.currentInfo);
        }
        synchronized (queue) {
            for (DownloadItem item : queue) {
              DownloadInfo info=  (DownloadInfo) item;

                   if(info != null)
                   {
                       this.runningTasks.put( info.getAppId(),(info));
                       sendStatusBroadcast(info.getAppId(), 1, info.getProgress());
                   }
            }
        }
    }

    /*
     *  pause all tasks
     */
    private void stopAll() {
        // saveTasks reads the queue, so it must run before clearTasks empties it; pauseWorker then
        // stops the running task.
        this.saveTasks();
        this.clearTasks();
        this.pauseWorker();
        DbUtils.getInstance().execute(7, null, (short) 3);
    }

    /**
     * Status values sent from this class: 0 while starting or downloading, 1 when paused, 2 when
     * done, -1 while waiting behind another worker, -2 when deleted or cancelled, and -3 when
     * failed. Nothing is sent while DownloadAppManager.appContext is null.
     */
    public static void sendStatusBroadcast(int appId, int status, int progress) {
        if(DownloadAppManager.appContext != null){
            Intent intent = new Intent();
            intent.setAction("download.app.SDK.DOWNLOAD_APP");
            intent.putExtra("progress", progress);
            intent.putExtra("id", appId);
            intent.putExtra("download_status", status);
            DownloadAppManager.appContext.sendBroadcast(intent);
        }
    }

    /**
     *  reacts to a change of the network state
     */
    @Override
    public final void onErrorCode(int networkState) {
        // Types 1, 2, 4 and 5 all save and pause everything through stopAll, and type 3 stops
        // nothing. A repeat of the current value is ignored, so stopAll runs once per change.
        if (this.state != networkState) {
            this.state = networkState;
            if (this.state == 4) { // all pause
                this.stopAll();
            } else if (this.state == 1 || this.state == 2 || this.state == 5) {
                stopAll();
            }
            else if ( this.state == 3) {
                DownloadAppManager.getInstance();
            }
        }
    }

    /**
     * Returns false only for a non-positive id. A task already queued, or the one running while
     * not paused, is skipped but still returns true.
     */
    public final boolean addTask(DownloadAppBean bean) {

        if (bean.getAppId()  <= 0)
            return false;
        DownloadInfo info = null;
        synchronized (queue) {
            // skip tasks already queued or running
            if (!hasTask(bean.getAppId()) && bean.getAppId()>0 && ( bean.getAppId() != this.currentId || this.paused)) {
                // A stored record below state 2 is resumed: its progress goes back to the bean,
                // its listener is replaced with the bean's, and it is stored with state -1. A
                // record at state 2 or higher is replaced by a fresh DownloadInfo, and for
                // signature type 4 its URL becomes the bean's backup URL if none was set.
                info = (DownloadInfo)DbUtils.getInstance().execute(4, bean.getAppId(), (short) 5);
                if (info!= null && info.getAppId()>0) {
                    if ( info.getDownloadState() < 2) {
                        bean.setProgress( info.getProgress());
                        info.setListener( bean.getError());
                        info.setDownloadState(-1);
                        DbUtils.getInstance().execute(2, info, (short) 3);
                    } else {
                        if (bean.getSignatureType() == 4 && TextUtils.isEmpty(bean.getDownloadUrlBackup())) {
                            bean.setDownloadUrlBackup(info.getDownloadUrl());
                        }

                        info = new DownloadInfo(bean);
                        DbUtils.getInstance().execute( 17, info, (short) 3);
                        bean.setProgress( 0);
                    }
                } else {
                    // With no usable stored record, a new one is built from the bean and stored
                    // with progress 0.
                    info = new DownloadInfo(bean);
                    DbUtils.getInstance().execute(1, info, (short) 1);
                    bean.setProgress( 0);
                }
                // Broadcasts -1 when a different, unfinished and uncancelled worker is busy,
                // otherwise 0; the task is enqueued in both cases.
                boolean isWorking = worker != null && !worker.isCancelled() && !worker.isFinished();
                boolean isCurrent = false;
                int id = bean.getAppId();
                if (worker != null) {
                    if (worker.matchesId(id)) {
                        isCurrent = true;
                    }
                }

                if (isWorking && !isCurrent) {
                    sendStatusBroadcast(bean.getAppId(), -1, bean.getProgress());
                } else {
                    sendStatusBroadcast(bean.getAppId(), 0, bean.getProgress());
                }

                super.enqueue(info, DownloadAppManager.appContext);
            }
            return true;
        }
    }


    @Override
    public final boolean process(Object obj, Context context) {
        new TaskTracker();
        DownloadInfo task = (DownloadInfo) obj;

        // Null tasks and non-positive ids fail through notifyFailed before any state changes.
        if (task == null ||( task!=null && task.getAppId() <= 0) )
            {
                this.notifyFailed(task);
                return false;
            }
        queue.size();
        this.notifyListeners();

        // Without a network the task is parked in runningTasks as state 1, and false is returned
        // before any worker starts.
        if(!NetworkStatus.isNetworkAvailable( DownloadAppManager.appContext )) {
            runningTasks.put( task.getAppId(), task);
            task.setDownloadState(1);
            sendStatusBroadcast(task.getAppId(), 1, task.getProgress());
            DbUtils.getInstance().execute(2, task, (short) 3);
            notifyFailed( task);
            return false;
        }

        // Clearing the manager flag lets a task stopped earlier by pauseWorker run again when it
        // is processed later.
        this.paused = false;
        this.currentId = task.getAppId();

        this.pendingTasks.remove( currentId);
        this.runningTasks.remove( currentId );

        // The worker runs on the stored record, reloaded by id, not on the queued object. A
        // missing record, an id mismatch or an empty URL fails the task, and the queued object's
        // listener is carried over when set.
        DownloadInfo info2 = (DownloadInfo) DbUtils.getInstance().execute(4, currentId, (short) 5);
        if(info2== null|| task.getAppId()!= info2.getAppId() ||  TextUtils.isEmpty( info2.getDownloadUrl())){
            notifyFailed( task);
            return false;
        }
        if( task.getListener()!= null)
            info2.setListener(  task.getListener());
        this.currentInfo = info2;
        this.worker = new DownloadWorker(info2);
        // Blocks until the download ends. The current-task fields are then cleared, so cancelTask
        // and deleteTask no longer match this id.
        boolean retryNow = this.worker.run(context);

        currentId =-1;
        currentInfo = null;
        worker = null;
        return retryNow;
    }

    public final void touch() {
        System.currentTimeMillis();
    }

    /**
     * The running task is only paused; a queued one is dequeued and its id passed to DbUtils.
     * Status 1 is broadcast in both cases.
     */
    public final void cancelTask(DownloadAppBean bean) {
        this.removeTask( bean.getAppId());
        if (currentId == bean.getAppId())
        {
            this.pauseWorker();
        }
        else
        {
            DbUtils.getInstance().execute(6, bean.getAppId(), (short) 3);
        }
        sendStatusBroadcast(bean.getAppId(), 1, bean.getProgress());
    }

    /**
     * For the running task the worker is paused and cancelled, so run reports -2. The record and
     * the downloaded files are then deleted once the task has left the queue.
     */
    public final void deleteTask(DownloadInfo info) {
        int id = info.getAppId();
        if (3 != info.getDownloadState() && 2 != info.getDownloadState()) {
            info.getRetryCount();
        }
        this.pendingTasks.remove( id);
        this.runningTasks.remove( id);
        if (this.currentId == id) {
            this.pauseWorker();
            DownloadWorker w = worker;
            if(  w!= null)
                w.cancel();
            currentId = -1;
        }
        sendStatusBroadcast(info.getAppId(), -2, 0);
        this.removeTask( info.getAppId() );
        DbUtils.getInstance().execute(3, id, (short) 2);
        DownloadFiles.deleteDownloadFiles(info);

        DownloadAppManager.getInstance().onErrorCode(id);
    }

    /**
     * download speed, averaged over the last five samples
     */
    private static long lastSpeedTime = -1;
    private static double lastSpeedBytes = 0;

    /**
     * Static measurement state shared by every instance: at most five per-interval speeds in K/s,
     * null until computeSpeed takes a baseline after a reset, and lastSpeedTime -1 means no
     * baseline yet.
     */
    private static ArrayList<Double> speedSamples = null;
    public String speedText = "0K/s";
    /**
     * The first call after a reset only records a baseline and returns 0K/s. Later calls add a
     * sample only when both bytes and time advanced, so 512000 bytes in 0.8 s give 625 K/s. The
     * average of up to five samples shows as <1K/s below 1, in M/s with two decimals above 1000
     * (2000 shows 2.00M/s), and otherwise as whole K/s.
     */
    public final String computeSpeed(double downloadedSize, double filesize) {
        if(downloadedSize >= filesize)
            downloadedSize = filesize;

        if(downloadedSize <= 0)
            downloadedSize = 0.1;
        if(lastSpeedTime == -1){
            speedSamples = new ArrayList<Double>();
            lastSpeedTime = System.currentTimeMillis();
            lastSpeedBytes = downloadedSize;
            speedText = "0K/s";
        }else{
            long now = System.currentTimeMillis();
            if( downloadedSize >= lastSpeedBytes && now > lastSpeedTime) {
                double size = downloadedSize - lastSpeedBytes;
                double t = (now-lastSpeedTime)/1000.0;
                double speed = size/1024.0/t;
                if(speedSamples != null && speedSamples.size() >= 5){
                    speedSamples.remove(0);
                }
                if(speedSamples != null){
                    speedSamples.add(speed);
                }
                lastSpeedBytes = downloadedSize;
                lastSpeedTime = now;
            }
            if(speedSamples != null && speedSamples.size() > 0){
                double totalSpeed = 0;
                for (double val :speedSamples) {
                    totalSpeed += val;
                }
                StringBuffer text = new StringBuffer();
                double showSpeed = totalSpeed/speedSamples.size();
                if(showSpeed < 1.0){
                    text.append("<1");
                    text.append("K/s");
                }else if(showSpeed > 1000.0){
                    text.append(speedFormat.format(((showSpeed/1000))));
                    text.append("M/s");
                }else{
                    text.append((int)(showSpeed));
                    text.append("K/s");
                }

                speedText = text.toString();
            }
        }
        return speedText;
    }

    /**
     * Always prints two decimals, so 1.5 shows as 1.50.
     */
    public static DecimalFormat speedFormat = new DecimalFormat("#.00");

    @Override
    protected void finalize(){
       // Unregisters from DownloadAppManager when the object is collected.
       DownloadAppManager.removeListener( this);
    }

    /**
     * release
     */
    public final void releaseAll() {

        // if there is a task running
        this.pauseWorker();

        // empty the list
        this.clearTasks();

        // Unlike stopAll, this saves nothing to runningTasks before emptying the queue, and it
        // also drops the listeners.
        DbUtils.getInstance().execute(7, null, (short) 3);

        this.listeners.clear();
    }

    @Override
    public final void onIdle() {
        this.notifyListeners();
    }
}
