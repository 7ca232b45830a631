/*
 * Deletes a file by renaming it to its path plus the current time in milliseconds and then
 * deleting the renamed file. A null file returns false.
 */
package com.jalmelio.downloader.utils;

import java.io.File;

public class FileUtils {

    public static boolean deleteSafely(File file) {

        if (file != null) {
            String tmpPath = file.getAbsolutePath() + System.currentTimeMillis();
            File to = new File(tmpPath);
            file.renameTo(to);
            return to.delete();
        }
        return false;
    }
}
