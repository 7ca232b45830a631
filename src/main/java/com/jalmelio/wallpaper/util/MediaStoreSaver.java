/*
 * Copies an existing local image or video file into the shared media collection. saveToGallery
 * validates the path, then saveViaMediaStore inserts a MediaStore row and streams the file into
 * it, deleting the row if the write fails. Below API 28 a failed write falls back to copying the
 * file into a public directory and asking the media scanner to index it. The type flag flips
 * meaning between levels: in saveToGallery and the fallback, true means video, while
 * insertMediaUri receives the inverted value, where true means image.
 */
package com.jalmelio.wallpaper.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * Saves a file to the MediaStore, falling back to a public directory
 */
public class MediaStoreSaver {

    /**
     * @param type true : image, false : video
     */
    private static Uri insertMediaUri(Context context, File toSaveFile, boolean type) {
        // Images are always labeled image/png and videos video/mp4, whatever the file's actual
        // format.
        ContentValues values = new ContentValues();
        Date date = new Date();
        long duration = -1;
        if (type) {
            values.put(MediaStore.Images.Media.DISPLAY_NAME, toSaveFile.getName());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.Media.DATE_ADDED, date.getTime());
            values.put(MediaStore.Images.Media.DATE_MODIFIED, date.getTime());
        } else {
            // The video duration is probed by preparing a MediaPlayer on the file. If that fails,
            // duration stays -1 and the DURATION column is left out; the player is released either
            // way.
            MediaPlayer mediaPlayer = null;
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(toSaveFile.getAbsolutePath());
                mediaPlayer.prepare();
                duration = mediaPlayer.getDuration();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
            }
            values.put(MediaStore.Video.Media.DISPLAY_NAME, toSaveFile.getName());
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            values.put(MediaStore.Video.Media.DATE_ADDED, date.getTime());
            values.put(MediaStore.Video.Media.DATE_MODIFIED, date.getTime());
            if (duration > 0) {
                values.put(MediaStore.Video.Media.DURATION, duration);
            }
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        }
        Uri result = null;
        try {
            // Yields the new row's content Uri, or null if the insert throws.
            result = context.getContentResolver().insert(type ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static void notifyMediaScanner(Context context, File toScanFile) {
        // Announces the file through the scan broadcast and through MediaScannerConnection with
        // the listed MIME types, and also broadcasts a widget update.
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(toScanFile));
        context.sendBroadcast(scanFileIntent);
        context.sendBroadcast(new Intent("android.appwidget.action.APPWIDGET_UPDATE"));
        if (toScanFile != null) {
            MediaScannerConnection.scanFile(context,
                    new String[]{toScanFile.getAbsolutePath()},
                    new String[]{"image/png", "image/jpg", "image/jpeg", "video/mp4"}, null);
        }
    }

    /**
     * 将 inputStream 指定的内容 写入 到 outputStream 中
     *
     * @param inputStream
     * @param outputStream
     * @throws IOException
     */
    private static void copyStream(InputStream inputStream, OutputStream outputStream)
            throws IOException {
        // Copies in 4096-byte chunks until read returns -1, then flushes; neither stream is closed
        // here, so the caller must close both.
        byte[] buffer = new byte[4096];

        while (true) {
            int length = inputStream.read(buffer);
            if (length != -1) {
                outputStream.write(buffer, 0, length);
            } else {
                break;
            }
        }

        outputStream.flush();
    }

    private static boolean writeToUri(Context context, File value, Uri uri) {
        // A null Uri means the insert failed, so there is nothing to write.
        if (null == uri) {
            return false;
        }

        // 通过ContentResolver以写入的方式操作uri指定的数据库项目
        ContentResolver contentResolver = context.getContentResolver();
        ParcelFileDescriptor descriptor;
        try {
            // Opening in "w" mode gives a descriptor onto the row's storage; if it cannot be
            // opened, the method returns false.
            descriptor = contentResolver.openFileDescriptor(uri, "w");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        if (null == descriptor) {
            return false;
        }

        // 获取descriptor指定的文件输出流
        FileOutputStream fos = new FileOutputStream(descriptor.getFileDescriptor());
        FileInputStream fis;
        try {
            // If the source cannot be opened, the already open output stream is closed before
            // returning false.
            fis = new FileInputStream(value);
        } catch (FileNotFoundException e) {
            try {
                fos.close();
            } catch (IOException e1) {
                e.printStackTrace();
            }
            return false;
        }
        try {
            // True is returned only after a full copy; both streams are closed in the finally
            // block whatever the outcome.
            copyStream(fis, fos);
        } catch (IOException e) {
            return false;
        } finally {
            // 关闭流
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public static boolean saveToGallery(@NonNull Context context, @NonNull String sourceFile, boolean type) {
        // Rejects empty paths, directories and missing files before touching the MediaStore; here
        // type true means video.
        if (TextUtils.isEmpty(sourceFile)) {
            return false;
        }
        File file = new File(sourceFile);
        if (file.isDirectory() || !file.exists()) {
            return false;
        }
        final boolean boolValue;
        boolValue = saveViaMediaStore(context, sourceFile, type);
        return boolValue;
    }

    private static boolean saveViaMediaStore(@NonNull Context context, @NonNull String sourceFile, boolean type) {
        File file = new File(sourceFile);
        // The flag is inverted because insertMediaUri treats true as image, so a video request
        // (type true) goes into the video table.
        Uri uri = insertMediaUri(context, file, !type);
        if (uri == null) {
            return false;
        }
        boolean result = writeToUri(context, file, uri);
        if (!result) {
            // Removes the inserted row after a failed write so no row without content is left
            // behind.
            context.getContentResolver().delete(uri, null, null);
        }
        // Only below API 28 does a failed write fall back to copying into a public directory.
        if (!result && Build.VERSION.SDK_INT < 28) {
            result = saveToPublicDirectory(context, sourceFile, type);
        }
        return result;
    }

    private static boolean saveToPublicDirectory(@NonNull Context context, @NonNull String sourceFile, boolean type) {
        File file = new File(sourceFile);
        try {
            // Images go to Pictures and videos (type true) to Movies, with Downloads as the second
            // candidate in both cases.
            String[] destPaths = {Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DOWNLOADS};
            if (type) {
                destPaths = new String[]{Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_DOWNLOADS};
            }
            // The app-specific directory branch applies from API 28; because the only caller
            // reaches here below 28, the shared public directory is what gets used.
            File appDir = Build.VERSION.SDK_INT >= 28 ? context.getExternalFilesDir(destPaths[0]) :
                    Environment.getExternalStoragePublicDirectory(destPaths[0]);
            int index = 0;
            // Moves to the next candidate while the current one is missing or not a directory.
            while (index < destPaths.length && (!appDir.exists() || !appDir.isDirectory())) {
                index++;
                if (Build.VERSION.SDK_INT >= 28) {
                    appDir = context.getExternalFilesDir(destPaths[index]);
                } else {
                    appDir = Environment.getExternalStoragePublicDirectory(destPaths[index]);
                }
            }
            if (!appDir.exists() || !appDir.isDirectory()) {
                return false;
            }
            String fileName = file.getName();
            if (type) {
                // Every "mxv" in the name becomes "mp4", e.g. clip.mxv becomes clip.mp4.
                fileName = fileName.replace("mxv", "mp4");
            }
            File output = new File(appDir, fileName);

            // try-with-resources closes both streams whether the copy succeeds or throws.
            try (InputStream inputStream = new FileInputStream(file);
                 OutputStream outputStream = new FileOutputStream(output)) {
                try {
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, length);
                    }
                } catch (IOException e) {
                    // A partial copy is not left behind.
                    output.delete();
                    // Rethrown so the outer catch reports failure instead of success.
                    throw e;
                }
            }
            // Only a completed copy is announced to the media scanner.
            notifyMediaScanner(context, output);
            return true;
        } catch (Exception e) {
            // Any failure, including a missing directory or a copy error, ends in false.
            e.printStackTrace();
        }
        return false;
    }

}
