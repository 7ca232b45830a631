package com.cmcm.cmgame.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileUtil {
    /**
     * The entries of a directory, or null when it does not exist.
     */
    public static List<File> listFiles(String dir) {
        File[] files = new File(dir).listFiles();
        return files == null ? null : new ArrayList<>(Arrays.asList(files));
    }

    /**
     * Deletes a file or a whole directory tree.
     */
    public static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public static void deleteDir(String dir) {
        delete(new File(dir));
    }
}
