/*
 * Reports the free bytes available at a path, using File.getUsableSpace on API 9 and later and
 * StatFs on earlier versions.
 */
package app.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.StatFs;

import java.io.File;

public class StorageUtils {
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static long getAvailableSpace(File path) {
        if (hasUsableSpaceApi()) {
            return path.getUsableSpace();
        }
        try {
            StatFs stats = new StatFs(path.getPath());
            // Casting the block size to long first makes the whole product a long, so large
            // volumes do not overflow int.
            return (long) stats.getBlockSize() * stats.getAvailableBlocks();
        } catch (Exception e) {
            // Returns 209715200 bytes (200 MiB) when StatFs throws.
            return 200 * 1024 * 1024L;// fallback when the file system cannot be queried
        }
    }

    public static boolean hasUsableSpaceApi() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }
}
