/*
 * Builds and posts the status notification for one download. It picks title, text and the tap
 * intent to IntentActivity from the entity's state: completed, failed, paused or in progress. It
 * formats the sizes in megabytes, computes a 0–100 progress value and may fetch the large icon
 * from iconUrl with a blocking HTTP call. The notification is posted under notificationId cast to
 * int, so repeated calls for one entity replace the same notification. The icons are cached in the
 * helper after the first call, so every later entity shown by this instance reuses them unless an
 * icon URL replaces the large one.
 */
package com.jalmelio.downloader.control;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.jalmelio.downloader.FileEntity;
import com.jalmelio.downloader.IntentActivity;
import com.jalmelio.downloader.entity.DownType;
import com.jalmelio.downloader.entity.FileState;
import com.jalmelio.downloader.utils.HttpHelper;
import com.jalmelio.downloader.utils.Logger;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * 下载中通知栏
 */
public class NotificationHelper {
    private int smallIconRes;
    private Bitmap largeIcon;
    private Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    /**
     * Fills each icon only while it is unset, so the first entity's icon (or the system download
     * icon when iconRes is 0) sticks for the helper's lifetime.
     */
    private void prepareIcons(FileEntity data) {

        if (largeIcon == null) {
            largeIcon = BitmapFactory
                    .decodeResource(
                            context.getResources(),
                            (data.iconRes == 0) ? android.R.drawable.stat_sys_download
                                    : data.iconRes);
        }
        if (smallIconRes == 0) {
            smallIconRes = (data.iconRes == 0) ? android.R.drawable.stat_sys_download_done : data.iconRes;
        }

    }

    public void showNotification(FileEntity data) {
        try {
            prepareIcons(data);

            NotificationManager manager = (NotificationManager) context
                    .getApplicationContext().getSystemService(
                            Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(smallIconRes);
            // 下载安装包位置
            File file = new File(data.dirPath, data.fileName + "." + data.extension);
            String title = null;
            String content = null;

            // Locale.US fixes the decimal separator as '.', so Float.parseFloat can read the
            // formatted text on any device locale. E.g. 1572864 bytes → 1.5 → "1.50" → 1.5f →
            // "1.5".
            DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
            // 已下载大小(MB)
            float downloadedPercentage = Float.parseFloat(df.format((float) data.downloadedSize / 1024 / 1024));
            // 文件总大小
            float totalSize = Float.parseFloat(df.format((float) data.totalSize / 1024 / 1024));
            String percent_m = downloadedPercentage + "";
            String fileSize_m = totalSize + "";
            // 小于1
            if (downloadedPercentage < 1 && !String.valueOf(downloadedPercentage).contains("0.")) {
                percent_m = "0." + downloadedPercentage;
            }
            if (totalSize < 1 && !String.valueOf(totalSize).contains("0.")) {
                fileSize_m = "0." + totalSize;
            }
            String downloadPercentageTotal = "总大小:" + fileSize_m + "MB";
            // 已完成信息
            String percentTotalInfo = "已完成:" + percent_m + "MB,";
            // Raw byte counts, used for the progress bar rather than the rounded megabyte values.
            long percentTotal = data.totalSize;
            //已经下过的
            long downloadedPercent = data.downloadedSize;

            // 通知栏中点击的跳转intent
            Intent intent = new Intent();
            Bundle bundle;
            PendingIntent pIntent;

            if (data.iconUrl != null) { // 网络图
                OkHttpClient okHttpClient = new OkHttpClient();
                // Runs synchronously on the calling thread. On failure the cached large icon is
                // kept, because only a completed call replaces it.
                try (Response response = okHttpClient.newCall(HttpHelper.createRequest(data.iconUrl, data.httpMethod)).execute()) {
                    largeIcon = BitmapFactory.decodeStream(response.body().byteStream());
                } catch (Exception e1) {
                    e1.getStackTrace();
                }
            }

            // Counts as complete when marked successful, or when all bytes are in and the file is
            // on disk.
            if (FileState.STATE_SUCCESS.equals(data.state)
                    || ((data.downloadedSize == data.totalSize) && file.exists())) {// 下载完成
                title = data.name + " 下载完成";
                content = "点击安装";
                Logger.error("点击安装");

                builder.setAutoCancel(true);
                intent.setClass(context, IntentActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 创建新的任务栈
                bundle = new Bundle();
                bundle.putString("tag",
                        "download_complete");
                bundle.putParcelable("data", data);
                intent.putExtras(bundle);
            } else {
                // 失败 或者 暂停
                if (FileState.STATE_FAIL.equals(data.state)) {
                    title = data.name + " 下载失败";
                    // Plugin downloads get no retry hint, so their content text stays null.
                    if (data.downType != DownType.PLUGIN) {
                        content = "点击重新下载";
                    }
                    intent.setClass(context, IntentActivity.class);
                    bundle = new Bundle();
                    bundle.putString("tag", "download_fail");
                    bundle.putParcelable("data", data);
                    intent.putExtras(bundle);
                } else if (FileState.STATE_PAUSE.equals(data.state)) {
                    if (data.downType != DownType.PLUGIN) {
                        Logger.error("通知栏提示暂停");
                        title = "下载暂停: " + data.name;
                        if (data.downType != DownType.PLUGIN) {
                            content = "点击继续下载";
                        }
                        intent.setClass(context, IntentActivity.class);
                        bundle = new Bundle();
                        bundle.putString("tag",
                                "download_pause");
                        bundle.putParcelable("data", data);
                        intent.putExtras(bundle);
                    }
                } else {
                    title = "正在下载: " + data.name;
                    content = percentTotalInfo + downloadPercentageTotal;
                    builder.setAutoCancel(false);
                    intent.setClass(context, IntentActivity.class);
                    bundle = new Bundle();
                    bundle.putString("tag",
                            "download_progress");
                    bundle.putParcelable("data", data);
                    intent.putExtras(bundle);
                }
            }

            // The notification id doubles as the request code. FLAG_UPDATE_CURRENT refreshes the
            // extras of an earlier PendingIntent with the same code, so a tap opens the latest
            // state.
            pIntent = PendingIntent.getActivity(context, (int) data.notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification noti = builder.setContentTitle(title)
                    .setContentText(content)
                    .setProgress(100, percentTotal == 0 ? 0 : (int) (downloadedPercent * 100 / percentTotal), false).setWhen(0)
                    .setLargeIcon(largeIcon).setContentIntent(pIntent).build();
            manager.notify((int) data.notificationId, noti);

        } catch (Error e) {
            Logger.error("e->" + e.toString());
            e.printStackTrace();
        }

    }

}
