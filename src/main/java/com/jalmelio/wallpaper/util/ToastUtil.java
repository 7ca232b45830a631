/*
 * Shows short or long toasts, and runs a pre-download check that reports the first failing
 * condition as a short toast. checkStorageSpace returns true only when external storage is mounted
 * writable, a network is available and the data directory has at least the requested space.
 */
package com.jalmelio.wallpaper.util;

import app.util.StorageUtils;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.support.device.NetworkUtil;

public class ToastUtil {

    public static void showLongToast(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toast.show();
    }

    public static void showShortToast(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static boolean checkStorageSpace(Context context, long avaliableLength) {
        boolean canSet = false;
        int toastStringId = 0;
        // Space is measured on the data directory, while the mount checks concern external
        // storage.
        long avaliableSpace = StorageUtils.getAvailableSpace(Environment.getDataDirectory());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            toastStringId = R.string.sdcard_mounted_read_only;
        } else if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            toastStringId = R.string.sdcard_not_mounted;
        } else if (!NetworkUtil.isNetworkAvailable(context)) {
            toastStringId = R.string.no_network;
        } else if (avaliableSpace < avaliableLength) {
            toastStringId = R.string.memory_not_enough;
        } else {
            canSet = true;
        }
        if (!canSet && toastStringId != 0) {
            Toast.makeText(context, context.getString(toastStringId), Toast.LENGTH_SHORT).show();
        }
        return canSet;
    }
}
