/*
 * Finds the app's cache directory and writes a string to a file as UTF-8, creating missing parent
 * folders first.
 */
package com.cmcm.cmgame.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class FileUtils {
    /**
     * The app's cache directory, or null without a context.
     */
    public static File getCacheFile(Context context) {
        return context == null ? null : context.getCacheDir();
    }

    public static boolean writeFile(String path, String content) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // If the folders cannot be made, opening the stream fails and the method returns
            // false.
            parent.mkdirs();
        }
        // Replaces any existing content rather than appending, and the stream is closed on every
        // path.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
