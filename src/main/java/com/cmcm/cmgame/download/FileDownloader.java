/*
 * Streams an HTTP response body into dir/name on a TaskExecutor thread. Progress and results go to
 * the caller's callback, which runs on that worker thread. One shared OkHttpClient serves every
 * download. The flow is: request, check the status, create the directory, copy in 8 KB chunks with
 * percent updates, then call onSuccess. Any exception deletes the file and goes to onFailed.
 */
package com.cmcm.cmgame.download;

import com.cmcm.cmgame.utils.TaskExecutor;
import com.jalmelio.wallpaper.common.net.api.BackendHost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file into a directory on a background thread, telling progress in percent.
 */
public class FileDownloader {
    private static final FileDownloader instance = new FileDownloader();
    private final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new BackendHost()).build();

    public interface DownloadCallback {
        void onProgress(int progress);

        void onSuccess(File file);

        void onFailed(Exception e);
    }

    public static FileDownloader getInstance() {
        return instance;
    }

    public void download(final String url, final String dir, final String name,
            final DownloadCallback callback) {
        TaskExecutor.execute(new TaskExecutor.Task() {
            @Override
            public String getName() {
                return "download " + name;
            }

            @Override
            public void run() {
                File file = new File(dir, name);
                // try-with-resources closes the response on every path, including the thrown
                // status error.
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    ResponseBody body = response.body();
                    // contentLength is -1 when the server sends no length, and then no progress is
                    // reported at all.
                    long total = body.contentLength();
                    new File(dir).mkdirs();
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (total > 0) {
                                // Example: 4096 of 16384 bytes gives 25. The multiplication
                                // happens in long before the division, so large files do not
                                // overflow.
                                callback.onProgress((int) (done * 100 / total));
                            }
                        }
                    }
                    callback.onSuccess(file);
                } catch (Exception e) {
                    // This also deletes an existing file of that name when the request itself
                    // fails. An exception thrown by onProgress or onSuccess lands here too, so the
                    // file is removed and onFailed is called.
                    file.delete();
                    callback.onFailed(e);
                }
            }
        });
    }
}
