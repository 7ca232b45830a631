/*
 * Logging sink whose five static methods all discard their tag and message, so no call produces
 * output.
 */
package com.jalmelio.wallpaper.util;

/**
 * 日志输出已关闭，以下方法均为空实现
 */
public class LogUtil {

    public static void logDebug(String tag, String msg) {
    }

    public static void logInfo(String tag, String msg) {
    }

    public static void logWarning(String tag, String msg) {
    }

    public static void e(String tag, String msg) {
    }

    public static void i(String tag, String msg) {
    }
}
