/*
 * Downloads one file over HTTP into a ".tmp" file in the entity's directory, resuming from the
 * bytes already on disk, and renames it to its final name once the bytes on disk reach the
 * expected total. start() runs startDownload() on a new thread. startDownload builds the request
 * through buildRequest, streams the body into a RandomAccessFile, and reports progress and state
 * through the Handler, in-app broadcasts or notifications, chosen by the entity's download and
 * notification types. The shared FileEntity carries state, sizes, url and extension, and a state
 * change made elsewhere stops the copy loop. Failures are written to a daily crash log, reported
 * as statistics events, and turned into fail, cancel, pause or a retry with another URL.
 */
package com.jalmelio.downloader;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.jalmelio.downloader.control.NotificationHelper;
import com.jalmelio.downloader.entity.DownType;
import com.jalmelio.downloader.entity.DownloadHolder;
import com.jalmelio.downloader.entity.FileState;
import com.jalmelio.downloader.entity.Method;
import com.jalmelio.downloader.entity.NotificationType;
import com.jalmelio.downloader.db.FileEntityManager;
import com.jalmelio.downloader.utils.Logger;
import com.jalmelio.downloader.utils.MimeTypes;
import com.jalmelio.downloader.utils.NetworkUtils;
import com.jalmelio.sdk.statistics.MxStatisticsAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadTask {
    private static final String TAG = "ZGP";
    /**
     * Read and written on the download thread; the copy loop re-reads its state after every
     * buffer, so setting the state from outside pauses or cancels the transfer.
     */
    public FileEntity entity;

    private Context context;
    private Handler handler;
    private FileEntityManager taskStore;
    private NotificationHelper controller;
    /**
     * Day-only pattern, so writeCrashLog appends every crash of the same day to one
     * "crash-<day>.log" file.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd"); // 日志日期格式

    public DownloadTask(Handler handler, DownloadHolder holder, Context context) {
        this.entity = holder.getFileEntity();
        this.handler = handler;
        this.context = context;
        // Both fields have no initializer, so these checks always pass and each task gets its own
        // store and notification helper.
        if (this.taskStore == null) {
            taskStore = new FileEntityManager(context);
        }
        if (this.controller == null) {
            controller = new NotificationHelper(context);
        }
    }

    /**
     * 获取文件的本地大小
     * @param file
     * @return long
     * @throws IOException
     */
    private long getFileLength(File file) throws IOException {
        // Gives the resume offset: zero for null, and a missing file is created empty so it yields
        // zero and already exists for the RandomAccessFile opened later; an IOException from
        // createNewFile reaches startDownload's catch block.
        if (file == null)
            return 0;
        if (!file.exists())
            file.createNewFile();
        return (file.length());
    }

    /**
     * 文件名更换
     * @param file
     * @return File
     */
    private File renameToFinal(File file, FileEntity entity) {
        Logger.error("renameFile:" + file.getPath());
        // The final file is fileName.extension inside dirPath. The .tmp name is replaced only at this
        // step.
        File targetFile = new File(entity.dirPath, entity.fileName + "." + entity.extension);
        file.renameTo(targetFile);
        return targetFile;
    }

    private File createFileInDir(String dirName, String fileName) {

        // mkdir creates only the last directory level, so the parent of dirName must already
        // exist.
        makeDir(dirName);

        File file = null;

        try {
            // Plain concatenation, so dirName must end with a separator, e.g. "/data/dl/" +
            // "a.tmp"; only the path object is made here, and getFileLength creates the file.
            file = new File(dirName + fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return file;
    }

    /**
     * 记录异常到日志文件中
     *
     * @param e
     * @return
     */
    private String saveCrashLog(Exception e) {

        String fileName = null;

        StringBuffer sb = new StringBuffer();

        try {
            sb.append("\r\n" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "\n");
            StringWriter sw = new StringWriter();
            PrintWriter pw1 = new PrintWriter(sw);
            e.printStackTrace(pw1);
            Throwable cause = e.getCause();
            // After the full top-level trace, each cause is printed again, walking getCause until
            // it returns null.
            while (cause != null) {
                cause.printStackTrace(pw1);
                cause = cause.getCause();
            }
            pw1.flush();
            pw1.close();
            String result = sw.toString();
            sb.append(result);
            fileName = writeCrashLog(sb.toString());
        } catch (Exception ne) {
            Log.e(TAG, "an error occured while writing file...", ne);
            sb.append("an error occured while writing file...\r\n");
            writeCrashLog(sb.toString());
        }

        return fileName;
    }

    /**
     * 根据不同操作构建请求
     * @param downloadSize:本地文件大小
     * @param mothod：当前请求方式
     * @return Request
     */
    private Request buildRequest(long downloadSize, Method mothod) {

        // Without a url there is nothing to request, so null is returned before any header is
        // built.
        if (entity.url == null) {
            return null;
        }
        Request request = null;

        // There is no default branch, so a Method value other than GET or POST also yields null.
        switch (mothod) {
            case GET: {
                Request.Builder builder = new Request.Builder();
                builder.url(entity.url);
                // Asks the server for the bytes from the resume point to the end, e.g.
                // "bytes=2048-" when 2048 bytes are on disk; identity encoding keeps the received
                // length equal to the bytes written, which the size arithmetic in startDownload
                // depends on.
                builder.addHeader("RANGE", "bytes=" + downloadSize + "-");
                builder.addHeader("Accept-Encoding", "identity");
                request = builder.build();
            }
            break;
            case POST: {
                Request.Builder builder = new Request.Builder();
                builder.url(entity.url);
                builder.addHeader("RANGE", "bytes=" + downloadSize + "-");
                builder.addHeader("Accept-Encoding", "identity");
                // Same range headers with an empty body; startDownload only ever asks for GET.
                builder.post(RequestBody.create(null, new byte[0]));
                request = builder.build();
            }
        }

        return request;
    }

    /**
     * 為當前任務創建一個文件夾
     * @param dirPath
     */
    private void makeDir(String dirPath) {

        try {
            File file = new File(dirPath);
            if (!(file.exists())) {
                file.mkdir();
            }
        } catch (Exception e) {

        }
    }

    /**
     * 写入异常崩溃日志文件，便于调试或跟踪分析
     *
     * @param log
     */
    private String writeCrashLog(String log) {

        String fileName = null;

        try {
            String date = dateFormat.format(new Date());
            fileName = "crash-" + date + ".log";
            // mkdirs also creates any missing parents of the log directory.
            File dir = new File(StoragePaths.LOG_DIR);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Opened in append mode, so entries from the same day accumulate in one file.
            FileOutputStream outputStream = new FileOutputStream(
                    StoragePaths.LOG_DIR + fileName, true);
            outputStream.write(log.getBytes());
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return fileName;
    }

    /**
     * 状态变化后，将信息通过handler 传回外面的service里面
     */
    private void notifyDownloadChanged() {
        Logger.error("notifyService()");
        if (handler != null) {
            Message message = Message.obtain();
            message.what = 5001;
            // The live entity object is sent, so the receiver sees the current state and any later
            // changes made by this thread.
            message.obj = entity;
            handler.sendMessage(message);
        }
    }

    /**
     * 每次上报都会带上当前下载任务的信息
     *
     * @param event
     * @param failMsg
     */
    private void reportFailEvent(String event, String failMsg) {

        if (entity == null) {
            return;
        }
        // A type-specific key such as fail_info_theme comes first, then the generic fail_info and
        // fail_url, in insertion order; PHOTO and any other unlisted type get only the generic
        // keys.
        LinkedHashMap<String, String> attrs = new LinkedHashMap<>();
        switch (entity.downType) {
            case THEME:
                attrs.put("fail_info_theme", failMsg);
                break;
            case PLUGIN:
                attrs.put("fail_info_plugin", failMsg);
                break;
            case AD:
                attrs.put("fail_info_ad", failMsg);
                break;
            case OTHER:
                attrs.put("fail_info_other", failMsg);
                break;
            case AD_BROADCAST: {
                attrs.put("fail_info_ad_broadcast", failMsg);
            }
            break;
            default:
                //no-op
                break;
        }
        attrs.put("fail_info", failMsg);
        attrs.put("fail_url", entity.url);
        MxStatisticsAgent.onEvent(event, attrs);
    }

    private void notifyPhotoState() {
        Logger.error("notifyService()");
        if (handler != null) {
            Message message = Message.obtain();
            // Same as notifyDownloadChanged but with its own what code; sent only for PHOTO
            // downloads, just before the general notification.
            message.what = 50010;
            message.obj = entity;
            handler.sendMessage(message);
        }
    }

    /**
     * 下载线程
     */
    private void startDownload() {

        // The lock is held for the whole transfer, including the recursive THEME retries below,
        // which re-enter the same monitor because Java locks are reentrant.
        synchronized (this) {
            Logger.error("开启线程准备下载：");
            // 镞动准备好了开启线程开始下载
            entity.state = FileState.STATE_ONSTART;
            notifyDownloadChanged();
            // 1.构建Call对象
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.retryOnConnectionFailure(true);
            // A read that stalls past 10 seconds throws and goes through the catch block like any
            // other failure.
            builder.connectTimeout(10, TimeUnit.SECONDS);
            builder.readTimeout(10, TimeUnit.SECONDS);
            builder.writeTimeout(10, TimeUnit.SECONDS);
            builder.retryOnConnectionFailure(true);
            OkHttpClient okHttpClient = builder.build();
            File downloadFile;
            InputStream inputStream = null;
            RandomAccessFile randomAccessFile = null;

            try {
                // 进行断点续传，并记录状态
                long downloadSize;
                byte[] buffer = new byte[1024 * 4];

                // The copy loop runs only while the state stays at this value.
                entity.state = FileState.STATE_DOWNLOADING;

                Logger.error("文件路径:" + entity.dirPath + entity.fileName + ".tmp");

                downloadFile = createFileInDir(entity.dirPath, entity.fileName + ".tmp");
                // 本地缓存的文件大小（断点处）
                downloadSize = getFileLength(downloadFile);
                Logger.error("本地缓存文件大小:" + downloadSize);

                // 网络请求获取inputStream
                Request request = buildRequest(downloadSize, Method.GET);

                Response response = okHttpClient.newCall(request).execute();
                // A non-2xx reply closes the response and throws, so the catch block treats it
                // like a network error.
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("HTTP " + response.code());
                }
                ResponseBody body = response.body();
                Logger.error("body" + body);

                Logger.error("状态码：" + response.code());
                Logger.error("文件类型：" + body.contentType());
                // Only the bytes of this response are counted, the rest after the range start;
                // OkHttp returns -1 when the length is unknown.
                long totalSize = body.contentLength();// 本次响应的内容长度
                inputStream = body.byteStream(); // 获取文件流
                if (entity.downType == DownType.AD_BROADCAST && body.contentType() != null) {
                    String exet = MimeTypes.getExtension(body.contentType().toString());
                    if (!TextUtils.isEmpty(exet)) {
                        entity.extension = exet;
                        Logger.info("exet->" + entity.extension);
                    }
                }
                // Example: 1,000 bytes already on disk and a response of 3,000 bytes give a
                // totalSize of 4,000.
                entity.totalSize = totalSize + downloadFile.length();// 文件最终大小
                Logger.error("文件总大小------>" + entity.totalSize);
                if (entity.totalSize == 0) {
                    // With nothing to fetch and nothing on disk, the method ends without saving or
                    // notifying; the finally block still closes the stream.
                    return;
                }
                randomAccessFile = new RandomAccessFile(downloadFile, "rw");
                Logger.error("raf------>" + randomAccessFile);
                // Writing resumes right after the bytes already kept, so earlier data is not
                // overwritten.
                randomAccessFile.seek(downloadSize);// 指针移动到文件下次写入数据
                // count holds the last reported percentage; for any partial file downloadSize is
                // smaller than totalSize, so it starts at 0.
                long count = downloadSize / entity.totalSize;
                Logger.error("count------>" + count);
                long startTime = System.currentTimeMillis();
                int temp;
                Logger.error("进来没------>" + entity.state);
                // Ends at end of stream, on a zero-byte read, or as soon as the state is no longer
                // DOWNLOADING.
                while ((temp = inputStream.read(buffer)) != -1 && FileState.STATE_DOWNLOADING.equals(entity.state) && temp != 0) {

                    if (downloadFile.exists()) {
                        randomAccessFile.write(buffer, 0, temp);
                        // Taken from the file length, so the resumed bytes are included and the
                        // value compares directly with totalSize.
                        entity.downloadedSize = randomAccessFile.length();
                        Logger.error("downProgress:" + entity.downloadedSize + "/" + entity.totalSize);
                        long endTime = System.currentTimeMillis();
                        // Reports only when the whole percentage rises and at least 500 ms have
                        // passed: with totalSize 4,000 and 2,100 bytes written, 52 > 50 triggers a
                        // report and count becomes 52.
                        if (entity.downloadedSize * 100 / entity.totalSize > count && endTime - startTime >= 500) {
                            count = ((entity.downloadedSize * 100 / entity.totalSize));
                            // AD_BROADCAST progress goes out as a broadcast carrying the
                            // percentage and the entity; other types go through the Handler.
                            if (entity.downType != DownType.AD_BROADCAST) {
                                this.notifyDownloadChanged();
                            } else {
                                entity.state = FileState.STATE_DOWNLOADING;
                                Intent intent = new Intent();
                                intent.putExtra("filedownloadprogress", randomAccessFile.length() * 100 / entity.totalSize);
                                // 发送一个广播。用intent名为download标识与其他广播区分开
                                intent.setAction("com.jalmelio.http.download.task.state");
                                intent.putExtra("itemdata", entity);
                                // Restricting the package delivers the broadcast only to this
                                // app's receivers.
                                intent.setPackage(context.getPackageName());
                                context.sendBroadcast(intent);
                            }
                            if (NotificationType.PROGRESS.equals(entity.notificationType)) {
                                controller.showNotification(entity);
                            }
                            startTime = endTime;
                        }
                    } else {
                        // 临时文件被删除，下载失败
                        entity.state = FileState.STATE_FAIL;
                        break;
                    }

                }

                Logger.error("下载被中止：");

                //explicitly save photo
                if (entity.downType == DownType.PHOTO && entity.state == FileState.STATE_DOWNLOADING) {
                    renameToFinal(downloadFile, entity);
                    entity.state = FileState.STATE_SUCCESS;
                }

                // Completion is judged by size alone; a paused or cancelled task stays short,
                // keeps its .tmp name and can be resumed from that length.
                if (entity.totalSize == entity.downloadedSize) {
                    Logger.error("文件下载成功，mEntity.downloadSize->：" + entity.downloadedSize);
                    Logger.error("file->" + downloadFile);
                    File file = renameToFinal(downloadFile, entity);
                    Logger.error("file1->" + file);
                    entity.state = FileState.STATE_SUCCESS;
                    if (NotificationType.PROGRESS.equals(entity.notificationType)) {
                        controller.showNotification(entity);
                    }
                    if (entity.downType == DownType.AD_BROADCAST) {
                        Intent intent = new Intent();
                        // Here the file length equals totalSize, so the reported progress is 100.
                        intent.putExtra("filedownloadprogress", randomAccessFile.length() * 100 / entity.totalSize);
                        // 发送一个广播。用intent名为download标识与其他广播区分开
                        intent.setAction("com.jalmelio.http.download.task.state");
                        intent.putExtra("itemdata", entity);
                        intent.setPackage(context.getPackageName());
                        context.sendBroadcast(intent);
                    }
                }
                if (entity.downType == DownType.PHOTO) {
                    notifyPhotoState();
                }
                // Saved and announced on every path that reaches this point, including paused,
                // failed or partial transfers.
                taskStore.save(entity);
                notifyDownloadChanged();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("异常:" + e.toString());
                String result = e.toString();
                // Waits 800 ms before handling the failure, which also spaces out the THEME
                // retries.
                SystemClock.sleep(800);
                this.reportFailEvent("DownloadSDK_Down_Normal_Fail_ZGP", e.toString());
                this.saveCrashLog(e);
                // Detected from the exception text; the code below still runs and may set the
                // state again.
                if (!TextUtils.isEmpty(e.toString()) && e.toString().contains("ENOSPC")) {
                    entity.state = FileState.STATE_FAIL;
                    Logger.error("存储空间不够异常");
                    notifyDownloadChanged();
                }

                // Without a network the task becomes PAUSE and is saved, so the .tmp file can be
                // resumed later; with a network the failure is sorted by its text and the download
                // type.
                if (NetworkUtils.isNetworkAvailable(context)) {
                    if (!TextUtils.isEmpty(e.toString()) && e.toString().contains("DeadObjectException")) {
                        Logger.error("出现DeadObjectException异常");
                        entity.state = FileState.STATE_CANCEL;
                        notifyDownloadChanged();
                    } else if (DownType.THEME.equals(entity.downType)) {
                        // THEME retry chain: a url ending in neither marker switches to retryUrl;
                        // one ending in "&incr=2" retries retryUrl with that marker changed to
                        // "&incr=3"; one ending in "&incr=3" reports a final failure. The
                        // recursive call runs before this call's finally block, so this attempt's
                        // stream and file stay open until the retry returns.
                        if (!entity.url.endsWith("&incr=2") && !entity.url.endsWith("&incr=3")) {
                            Log.e(TAG, "mEntity.url1:" + entity.url);
                            entity.url = entity.retryUrl;
                            startDownload();
                        } else if (entity.url.endsWith("&incr=2")) {
                            Log.e(TAG, "mEntity.url2:" + entity.url);
                            entity.url = entity.retryUrl.replaceAll("&incr=2", "&incr=3");
                            this.startDownload();
                        } else if (entity.url.endsWith("&incr=3")) {
                            Log.e(TAG, "mEntity.url3:" + entity.url);
                            this.reportFailEvent("DownloadSDK_Down_Final_Fail_ZGP", e.toString());
                            entity.state = FileState.STATE_FAIL;
                            this.notifyDownloadChanged();
                            Logger.error("下载有异常么：" + e.toString());
                            entity.state = FileState.STATE_FAIL;
                            this.notifyDownloadChanged();
                        }
                    } else {
                        Logger.error("下载有异常么：" + e.toString());
                        entity.state = FileState.STATE_FAIL;
                        this.notifyDownloadChanged();
                    }
                } else {
                    Logger.error("无网络异常");
                    entity.state = FileState.STATE_PAUSE;
                    taskStore.save(entity);
                    notifyDownloadChanged();
                }
            } finally {
                // The file is closed before the stream; an error from either close is only logged,
                // so the other close still runs.
                if (randomAccessFile != null) {
                    try {
                        randomAccessFile.close();
                    } catch (Exception e) {
                        Logger.error(e.toString());
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        Logger.error(e.toString());
                    }
                }
            }

            return;
        }
    }

    /**
     * start thread to download
     */
    public void start() {
        // Each call starts a new thread; the synchronized block in run locks the Runnable, so
        // calls are serialized only by the lock inside startDownload, and an exception escaping it
        // is only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (this) {
                        startDownload();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
