/*
 * Reports on the primary external storage: its root path with a trailing separator, whether it is
 * mounted, and its free space in whole megabytes.
 */
package com.jalmelio.downloader.utils;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtils {


    public static String getStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static long getAvailableSpaceMb() {
        if (isExternalStorageMounted()) {
            StatFs sf = new StatFs(getStoragePath());
            long block;
            long blockSize;
            // The long getters exist from API 18 onward. The older int getters are used only on
            // earlier releases.
            if (Build.VERSION.SDK_INT >= 18) {
                block = sf.getAvailableBlocksLong();
                blockSize = sf.getBlockSizeLong();

            } else {
                block = sf.getAvailableBlocks();
                blockSize = sf.getBlockSize();
            }
            // Integer division truncates: 1,572,864 free bytes gives 1536 KB and then 1 MB.
            // Unmounted storage reports 0.
            return block * blockSize / 1024 / 1024;
        }
        return 0;
    }
}
