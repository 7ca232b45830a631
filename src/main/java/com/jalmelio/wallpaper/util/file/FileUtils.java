/*
 * Formats byte counts as short size strings and deletes files or whole directory trees, removing
 * each path by renaming it to a timestamp name and then deleting that.
 */
package com.jalmelio.wallpaper.util.file;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtils {

    /**
     * Thresholds are 1024, 1024<<10 = 1,048,576 and 1024<<20 = 1,073,741,824; the pattern always
     * prints two decimals, so 1536 gives "1.50KB" and 500 gives "500.00B".
     */
    public static String formatSize(long byteSize) {
        DecimalFormat format = new DecimalFormat("#.00");
        String sizeStr;
        if (byteSize == 0) {
            sizeStr = "0B";
        } else if (byteSize < 1024) {
            sizeStr = format.format((double) byteSize) + "B";
        } else if (byteSize < (1024 << 10)) {
            sizeStr = format.format(byteSize / 1024d) + "KB";
        } else if (byteSize < (1024 << 20)) {
            sizeStr = format.format(byteSize / (1024d * 1024)) + "MB";
        } else {
            sizeStr = format.format(byteSize / (1024d * 1024 * 1024)) + "GB";
        }
        return sizeStr;
    }

    public static void deleteRecursively(final File file) {

        if (!file.exists()) return;

        if (file.isFile()) {

           deleteFile(file);
        }

        if (file.isDirectory()) {

            final File[] files = file.listFiles();

            // A directory can only be deleted once empty, so children go first; a null listing is
            // treated like an empty one and the directory is deleted directly.
            if (files == null || files.length == 0) {

                deleteFile(file);

            } else {

                for (File child : files) {

                    deleteRecursively(child);
                }

                deleteFile(file);
            }
        }
    }

    // Renames before deleting so the old path is released at once.
    private static boolean deleteFile(File oldPath) {
        if (oldPath != null) {
            // If the rename fails, nothing exists at the timestamp path, so the delete returns
            // false and the original file stays.
            String newPath = oldPath.getParent() + File.separator + System.currentTimeMillis();
            File toBeDeleted = new File(newPath);
            oldPath.renameTo(toBeDeleted);
            return toBeDeleted.delete();
        }

        return false;
    }
}
