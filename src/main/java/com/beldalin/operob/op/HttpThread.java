/*
 * Runs one HTTP request in the background and passes its outcome to an OCallback. doInBackground
 * takes the request as its first parameter and stamps it with the current time in seconds. It then
 * picks an HTTPS or an HTTP connection by URL prefix. The connection reports back through
 * updateStatus, which republishes the messages so onProgressUpdate can dispatch on their first
 * element.
 */
package com.beldalin.operob.op;

import android.util.Log;

import com.beldalin.operob.o.OCallback;

public class HttpThread<T> extends BD_AsyncTask<Object, Object, Object> implements BaseConnection.ConnectListener {

    public static final int UPDATE_START = 1;
    public static final int UPDATE_LOADING = 2;
    public static final int UPDATE_FAILURE = 3;
    public static final int UPDATE_SUCCESS = 4;
    private OCallback<T> callback;
    public static String LOG_TAG = "HTTP THREAD";
    public static boolean DEBUG = true;

    public HttpThread(OCallback callback) {
        this.callback = callback;
    }
    @SuppressWarnings("rawtypes")
    private void executeRequestInExecutor(final HttpBasicRequest httpRequest) {
        httpRequest.setRequestTime(System.currentTimeMillis() / 1000);

        String urlString = httpRequest.getUrl();
        if (DEBUG ) {
            Log.w(LOG_TAG, "=======================================");
            Log.w(LOG_TAG, httpRequest.getClass().toString());
            Log.w(LOG_TAG, urlString);
            Log.w(LOG_TAG, "=======================================");
        }
        publishProgress(new Object[] { UPDATE_START });

        BaseConnection connection;
        // The scheme prefix alone picks the connection class: anything that does not start with
        // https: goes over plain HTTP.
        if (urlString.startsWith("https:")) {
            connection = new HTTPSConnection(urlString, this);
        } else {
            connection = new HTTPConnection(urlString, this);
        }
        connection.doRequest(httpRequest);
    }

    @SuppressWarnings("rawtypes")
    @Override
    protected Object doInBackground(Object... params) {
        executeRequestInExecutor((HttpBasicRequest) params[0]);
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onProgressUpdate(Object... msgs) {
        // Parsing through String.valueOf accepts the code whether it arrives as an Integer or as a
        // String.
        int what = Integer.valueOf(String.valueOf(msgs[0]));
        switch (what) {
        case UPDATE_START:

            break;
        case UPDATE_LOADING:

            break;
        case UPDATE_FAILURE:
            if (callback != null) {
                try {
                    // Failure messages must carry a Throwable, an Integer code and a String at
                    // positions 1 to 3. A wrong type, or an exception thrown by the callback, is
                    // swallowed.
                    callback.onFailure((Throwable) msgs[1], (Integer) msgs[2], (String) msgs[3]);
                } catch (Exception e) {

                }
            }
            break;
        case UPDATE_SUCCESS:
            if (callback != null) {
                try {
                    // Success messages carry the result at position 1, cast to T without a check.
                    callback.onSuccess((T) msgs[1]);
                } catch (Exception e) {

                }
            }
            break;
        }
        super.onProgressUpdate(msgs);
    }

    @Override
    public void updateStatus(Object... msgs) {
        publishProgress(msgs);
    }
}
