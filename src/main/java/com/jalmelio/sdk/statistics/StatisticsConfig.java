/*
 * Holds SDK-wide settings in static fields that other statistics classes read. The host app sets
 * them through the static setters; until then the fields keep their defaults, and appid and
 * context stay null. Values are shared by the whole process, and a later set replaces an earlier
 * one. getReportHost is the exception: it stores nothing and reads a system property on each call.
 */
package com.jalmelio.sdk.statistics;

import android.content.Context;

/**
 * 统计系统配置
 */
public class StatisticsConfig {

    /** 测试上报服务的地址 */
    public static final String ALC_HOST_TEST = "http://dsc.collector.example";
    /** 正式上报服务的地址 */
    public static final String ALC_HOST = "http://alc.collector.example";
    /** 测试上报服务的地址的URI */
    public static final String ALC_URL_TEST = "/collect/v1/";
    /** 正式上报服务的地址的URI */
    public static final String ALC_URL = "/collect/";

    /** 产品在统计服务器注册的ID */
    private static String appid;
    /** 缓存数据上报的最大条数 */
    private static int cacheReportSize = 10;
    /** 缓存数据上报的时间间隔 */
    private static int cacheReportInterval = 600000;
    /** 判断是否第一次进入桌面的安装偏好设置的路径名 */
    private static String installPreferencesPath = "jalmelio.launcher.hiderecommand.preferences";
    /** 判断是否第一次进入桌面的安装偏好设置的Key */
    private static String installPreferencesKey = "firstintolauncher";
    /** 是否开启调试模式 */
    private static boolean isDebug = true;
    /** 是否输出日志 */
    private static boolean isShowLog = true;
    /** 自定义Rom的标识 */
    private static String customRom = "unknown";

    /** 产品的上下文 */
    private static Context context;

    /**
     * Only stores the flag; what it changes is up to the code that reads isDebug().
     */
    public static void enableDebug(boolean isDebug) {
        StatisticsConfig.isDebug = isDebug;
    }

    public static void enableLog(boolean isShowLog) {
        StatisticsConfig.isShowLog = isShowLog;
    }

    public static String getAppId() {
        return appid;
    }

    /**
     * No unit or range is enforced on this value.
     */
    public static int getCacheReportInterval() {
        return cacheReportInterval;
    }

    /**
     * StatisticsData.get passes this value as the maximum number of rows per query, so it sets the
     * batch size for reporting and for the delay-to-offline conversion.
     */
    public static int getCacheReportSize() {
        return cacheReportSize;
    }

    /**
     * Returns null until setContext has been called.
     */
    public static Context getContext() {
        return context;
    }

    /**
     * 上报服务的地址: the system property statistics.host (e.g. a local server), else the collector.
     */
    public static String getReportHost() {
        // The property is read on every call, so a value set later takes effect on the next call.
        return System.getProperty("statistics.host", "http://stats.example");
    }

    public static String getCustomRom() {
        return customRom;
    }

    public static String getInstallPreferencesKey() {
        return installPreferencesKey;
    }

    public static String getInstallPreferencesPath() {
        return installPreferencesPath;
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static boolean isShowLog() {
        return isShowLog;
    }

    /**
     * The value is stored unchecked, and null is accepted.
     */
    public static void setAppId(String id) {
        appid = id;
    }

    public static void setCacheReportInterval(int cacheReportInterval) {
        StatisticsConfig.cacheReportInterval = cacheReportInterval;
    }

    public static void setCacheReportSize(int cacheReportSize) {
        StatisticsConfig.cacheReportSize = cacheReportSize;
    }

    /**
     * The reference is kept in a static field, so it lives as long as the class does.
     */
    public static void setContext(Context context) {
        StatisticsConfig.context = context;
    }

    public static void setCustomRom(String customRom) {
        StatisticsConfig.customRom = customRom;
    }

    /**
     * Both values are replaced together; there is no setter for just one of them.
     */
    public static void setInstallPreference(String preferencePath,
                                            String preferenceKey) {
        StatisticsConfig.installPreferencesPath = preferencePath;
        StatisticsConfig.installPreferencesKey = preferenceKey;
    }
}
