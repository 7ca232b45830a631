/*
 * Copies a file through NIO channels in fixed-size chunks and deletes files by path, swallowing
 * failures in both.
 */
package com.jalmelio.wallpaper.permission;

import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class FileUtil {

    /**
     * Errors are only logged; if dst was opened, the partly written dst is deleted.
     */
    public static void copyFile(File src, File dst) {
        // Each stream and channel is kept in its own variable so the finally block can close
        // whichever ones were opened before a failure.
        Closeable closeable = null;
        Closeable closeable1 = null;
        Closeable closeable2 = null;
        FileChannel filechannel = null;
        FileOutputStream fileoutputstream = null;
        FileChannel filechannel1 = null;

        try {
            FileInputStream fileinputstream = new FileInputStream(src);
            closeable = fileinputstream;
            filechannel = fileinputstream.getChannel();
            fileoutputstream = new FileOutputStream(dst);
            closeable1 = fileoutputstream;
            filechannel1 = fileoutputstream.getChannel();
            closeable2 = filechannel1;
            // Each read fills the 4096-byte buffer, flip limits it to the bytes just read so write
            // sends only those, and clear resets it for the next read. read returns -1 once src is
            // exhausted.
            ByteBuffer bytebuffer = ByteBuffer.allocate(4096);
            while (filechannel.read(bytebuffer) != -1) {
                ((Buffer) bytebuffer).flip();
                filechannel1.write(bytebuffer);
                ((Buffer) bytebuffer).clear();
            }
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
            if (fileoutputstream != null) {
                dst.delete();
            }
        } finally {
            WallpaperHelper.closeQuietly(closeable);
            WallpaperHelper.closeQuietly(filechannel);
            WallpaperHelper.closeQuietly(closeable1);
            WallpaperHelper.closeQuietly(closeable2);
        }
    }

    /**
     * 删除文件
     */
    public static void deleteFile(String path) {
        // Null or empty paths are ignored, and the result of delete is discarded, so a missing
        // file or a failed delete goes unnoticed.
        if (TextUtils.isEmpty(path))
            return;
        File f = new File(path);
        f.delete();
    }
}
