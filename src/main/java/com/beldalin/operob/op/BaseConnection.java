/*
 * doRequest runs one blocking HttpURLConnection exchange to the URL after BackendHost.rewrite.
 * When the request has post data, it is written as a UTF-8 body. The outcome goes to the listener
 * as varargs headed by one of HttpThread's status constants. A non-200 code or any exception
 * becomes a failure report, and the connection is disconnected on every path.
 */
package com.beldalin.operob.op;

import com.jalmelio.wallpaper.common.net.api.BackendHost;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one request and tells its listener the outcome, as HttpThread reads it:
 * (UPDATE_SUCCESS, body) or (UPDATE_FAILURE, throwable, code, message). The setting
 * "wallpaper.backend" (BackendHost) points the request at another server.
 */
public class BaseConnection {

    public interface ConnectListener {
        void updateStatus(Object... msgs);
    }

    private final String mUrl;
    private final ConnectListener mListener;

    public BaseConnection(String url, ConnectListener listener) {
        this.mUrl = url;
        this.mListener = listener;
    }

    public void doRequest(HttpBasicRequest request) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(BackendHost.rewrite(mUrl)).openConnection();
            // Both the connect and each read wait up to 15 s. A timeout throws, so it is reported
            // as a failure with code -1.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // The method comes from the request, which HttpBasicRequest sets to GET by default.
            conn.setRequestMethod(request.method);
            // Only requests with post data send a body. setDoOutput has to be called before
            // getOutputStream.
            if (request.getPostData() != null) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(request.getPostData().getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            // Only 200 counts as success. Any other code, other 2xx codes included, is reported as
            // a failure with a null throwable and the server's status message.
            if (code != HttpURLConnection.HTTP_OK) {
                mListener.updateStatus(HttpThread.UPDATE_FAILURE, null, code, conn.getResponseMessage());
                return;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads the whole body in 4 KB chunks until read returns -1 at end of stream.
            for (int n; (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
            in.close();
            mListener.updateStatus(HttpThread.UPDATE_SUCCESS, body.toString("UTF-8"));
        } catch (Exception e) {
            // Exceptions report code -1. String.valueOf turns a null exception message into the
            // text "null".
            mListener.updateStatus(HttpThread.UPDATE_FAILURE, e, -1, String.valueOf(e.getMessage()));
        } finally {
            // Runs on every path, including the early return for a non-200 code.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
