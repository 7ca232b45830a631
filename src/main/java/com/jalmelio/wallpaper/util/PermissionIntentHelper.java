/*
 * Builds an Intent that opens a permission screen chosen by the ROM value from OSUtils.getRom, and
 * starts it for a result. Each ROM case sets a settings component or action and passes the app's
 * package name as an extra. The MIUI case first reads a system property to choose between
 * version-specific editors. If starting the chosen Intent throws, openPermissionSettings falls
 * back to the general system settings screen from buildSettingsIntent.
 */
package com.jalmelio.wallpaper.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class PermissionIntentHelper {

    /**
     * Starts from an empty Intent and fills in action, component, data or extras per case. ROM
     * values without a case, and MIUI versions other than V6 to V9, get the standard application
     * details screen addressed by a package: URI.
     */
    @NonNull
    private static Intent buildPermissionIntent(Context context, OSUtils.ROM rom) {
        Intent intent = new Intent();
        String packageName = context.getPackageName();
        String packageNameKey;
        switch (rom) {
            case EMUI:
                intent.putExtra("packageName", packageName);
                ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");//华为权限管理
                intent.setComponent(comp);
                break;
            case MIUI:
                String miuiVersion = getMiuiVersion();
                packageNameKey = "extra_pkgname";
                String compClass;
                // Only the exact strings V6 to V9 select an editor activity; a null version,
                // returned when the property read fails, falls to the else branch.
                if ("V6".equals(miuiVersion) || "V7".equals(miuiVersion)) {
                    intent.setAction("miui.intent.action.APP_PERM_EDITOR");
                    compClass = "com.miui.permcenter.permissions.AppPermissionsEditorActivity";
                } else if ("V8".equals(miuiVersion) || "V9".equals(miuiVersion)) {
                    intent.setAction("miui.intent.action.APP_PERM_EDITOR");
                    compClass = "com.miui.permcenter.permissions.PermissionsEditorActivity";
                } else {
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", packageName, null));
                    // This break leaves the switch before setClassName below, so compClass is only
                    // read on the two paths that assign it.
                    break;
                }

                intent.setClassName("com.miui.securitycenter", compClass);
                intent.putExtra(packageNameKey, packageName);
                break;
            case Flyme:
                packageNameKey = "packageName";
                intent.setAction("com.meizu.safe.security.SHOW_APPSEC");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra(packageNameKey, packageName);
                break;
            case LG:
                intent.setAction(Intent.ACTION_MAIN);
                intent.putExtra("packageName", packageName);

                ComponentName comp_lg = new ComponentName("com.android.settings", "com.android.settings.Settings$AccessLockSummaryActivity");//权限设置
                intent.setComponent(comp_lg);
                break;
            case EUI:
                intent.putExtra("packageName", packageName);
                ComponentName comp_euic = new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.PermissionAndApps");//乐视权限列表
                intent.setComponent(comp_euic);
                break;
            default:
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", packageName, null));
                break;
        }
        return intent;
    }

    /**
     * Runs the getprop shell command for the version-name property and returns the first line of
     * its output, or null if starting the process or reading fails. The finally block closes the
     * reader on every path.
     */
    private static String getMiuiVersion() {
        BufferedReader reader = null;
        try {
            String line;
            Process process = Runtime.getRuntime().exec("getprop " + "ro.miui.ui.version.name");
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            line = reader.readLine();
            reader.close();

            Log.d("MiuiVersion = ", line);
            return line;

        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }


    /**
     * An Intent naming a component that does not exist on this device fails only when started, so
     * that exception lands here and triggers the fallback. requestCode reaches the caller's
     * onActivityResult only when this first launch succeeds.
     */
    public static void openPermissionSettings(Activity activity, int requestCode) {
        Intent intent = buildPermissionIntent(activity, OSUtils.getRom());
        try {
            activity.startActivityForResult(intent, requestCode);

        } catch (Exception e) {
            e.printStackTrace();
            openAppSettings(activity);
            Log.d("", "无法跳转权限界面, 开始跳转普通设置界面");
        }
    }


    /**
     * 打开系统设置界面
     */
    public static void openAppSettings(Context context) {
        context.startActivity(buildSettingsIntent());
    }

    /**
     * 构建打开系统设置界面的 Intent
     */
    public static Intent buildSettingsIntent() {
        // FLAG_ACTIVITY_NEW_TASK lets openAppSettings start this Intent from any Context, not only
        // from an Activity.
        return new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
