/*
 * Reacts to package-install and connectivity broadcasts for the download module. When a package is
 * added or replaced, it finds the stored FileEntity for that package and sends an in-app
 * "installed" broadcast carrying the entity. It then reports install statistics from the entity's
 * reportJson and sends the install report requests. Last, it deletes the database row and the
 * downloaded package file. Connectivity changes are passed to the DownloadManager singleton's
 * service start/stop calls. The static FileEntityManager is built from DownloadManager.context on
 * first construction, so that context must be set before the system creates this receiver.
 */
package com.jalmelio.downloader.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.jalmelio.downloader.DownloadManager;
import com.jalmelio.downloader.FileEntity;
import com.jalmelio.downloader.db.FileEntityManager;
import com.jalmelio.downloader.utils.HttpHelper;
import com.jalmelio.downloader.utils.Logger;
import com.jalmelio.downloader.utils.NetworkUtils;
import com.jalmelio.sdk.statistics.MxStatisticsAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 监听安装包安装情况及网络情况的变化
 */
public class BroadcastManager extends BroadcastReceiver {
    private DownloadManager downloadController;
    /**
     * Static, so every receiver instance shares the first manager created; later constructions
     * reuse it.
     */
    private static FileEntityManager dbHelper;

    public BroadcastManager() {
        if (downloadController == null) {
            downloadController = new DownloadManager();
        }

        if (dbHelper == null) {
            dbHelper = new FileEntityManager(DownloadManager.context);
        }
    }

    /**
     * Joins the list with commas and no trailing separator, e.g. ["a","b","c"] gives "a,b,c"; a
     * null or empty list gives "". The flag marks whether the first element has been written yet.
     */
    private String joinUrls(List<String> strings) {
        StringBuilder joined = new StringBuilder();
        if ((strings != null) && (strings.size() > 0)) {
            boolean b = false;
            for (int i = 0; i < strings.size(); i++) {
                if (b) {
                    joined.append(",");
                } else {
                    b = true;
                }
                joined.append(strings.get(i));

            }
        }
        return joined.toString();
    }

    // 网络变化
    private void handleNetworkChange() {
        boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(DownloadManager.context);
        if (!isNetworkAvailable) {
            Logger.error("广播接收到网络连接断开");
            DownloadManager.getInstance().initService();
        } else {
            Logger.error("广播接收到网络连接恢复");
            DownloadManager.getInstance().stopService();
        }
    }

    /**
     * 安装激活统计上传
     */
    private void reportInstallStat(FileEntity entity) {
        // Any exception ends the method silently, for example a missing "install" object or a
        // non-string URL entry. Fields already assigned on the entity stay assigned.
        try {
            Logger.error("installReportJson()");
            LinkedHashMap<String, String> mLinkedHashMap = new LinkedHashMap<>();
            List<String> urlList = new ArrayList<>();
            // reportJson is expected to hold an "install" object with an optional "url" array, an
            // optional "httpmethod" and an optional "stat" object.
            JSONObject installObject = new JSONObject(entity.reportJson).optJSONObject("install");
            JSONArray jsonArraytvUrl = installObject.optJSONArray("url");
            if (jsonArraytvUrl != null) {
                for (int i = 0; i < jsonArraytvUrl.length(); i++) {
                    String url = (String) jsonArraytvUrl.get(i);
                    if (url != null) {
                        urlList.add(url);
                    }
                }
                // Only when a "url" array exists are installReportUrls and httpMethod overwritten;
                // httpMethod falls back to "get" if the key is absent.
                entity.installReportUrls = joinUrls(urlList);
                entity.httpMethod = installObject.optString("httpmethod", "get");
            }
            JSONObject statObject = installObject.optJSONObject("stat");
            if (statObject != null) {
                String name = statObject.optString("name");
                JSONObject dataObject = statObject.optJSONObject("data");
                if (dataObject != null) {
                    // Every key of "data" is copied into an insertion-ordered map, so the
                    // statistics event receives the fields in their JSON order.
                    Iterator<String> data = dataObject.keys();
                    while (data.hasNext()) {
                        String key = data.next();
                        String value = dataObject.getString(key);
                        if (value != null) {
                            mLinkedHashMap.put(key, value);
                        } else {
                            mLinkedHashMap.put(key, null);
                        }
                    }
                }
                if (name != null) {
                    Logger.error("installname->" + name + "----map->" + mLinkedHashMap);
                    MxStatisticsAgent.onEventNow(name, mLinkedHashMap);
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    // 安装完成广播 参数提供entity
    public void onPackageInstalled(Intent intent) {
        // The data string has the form "package:<name>", and "package:" is eight characters, so
        // the substring keeps just the package name.
        String packageName = intent.getDataString().substring(8).trim();
        Logger.error("收到安装广播:" + packageName);
        FileEntity entity = dbHelper.queryByPackageName(packageName);
        Logger.error("entity:" + entity);
        if (entity != null) {
            // 发送已安装广播
            Intent resultIntent = new Intent();
            resultIntent.setAction("com.jalmelio.broadcast.app.installed");
            resultIntent.putExtra("installfromsdk", true);
            // Runs before installReportUrls is read below, because it fills that field from
            // reportJson.
            resultIntent.putExtra("itemdata", entity);
            resultIntent.setPackage(DownloadManager.context.getPackageName());
            DownloadManager.context.sendBroadcast(resultIntent);

            // 激活统计上传
            reportInstallStat(entity);

            String url = entity.installReportUrls;
            List<String> urlList = null;
            if (url != null) {
                // A non-null split result sends one request per URL; otherwise the whole string
                // goes out as a single synchronous request. Requests are sent only when the
                // intent's package matches the stored entity's package name.
                if (entity.splitUrls(entity.installReportUrls) != null) {
                    urlList = entity.splitUrls(entity.installReportUrls);
                }
                try {
                    if (packageName != null && packageName.equals(entity.packageName)) {
                        if (urlList == null) {
                            HttpHelper.sendRequestSync(entity, "安装成功", entity.installReportUrls);
                        } else {
                            HttpHelper.sendRequests(entity,"安装成功", urlList);
                        }
                    }
                } catch (Exception e1) {
                    Logger.error("异常是->" + e1.getMessage());
                    e1.printStackTrace();
                }
            }
            // 上面发送完毕之后
            // 根据id删除表中的数据
            dbHelper.deleteById(entity.id);
            // 删除文件
            File file = new File(entity.dirPath, entity.fileName + "." + entity.extension);
            Logger.info("file存在么->" + file.exists());
            if (file.exists()) {
                System.gc();
                file.delete();
            }

        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Switching on a String throws NullPointerException for an intent without an action;
        // actions not listed here are ignored.
        switch (action) {
            case Intent.ACTION_PACKAGE_ADDED:
            case Intent.ACTION_PACKAGE_REPLACED:
                Logger.error("接收到 安装的广播");
                onPackageInstalled(intent);
                break;
            case ConnectivityManager.CONNECTIVITY_ACTION:
                Logger.error("接收并发送网络变化广播");
                handleNetworkChange();
                break;
        }

    }

}
