package com.beldalin.operob.op;

/**
 * A connection for an https: URL (the platform's HttpsURLConnection does the TLS).
 */
public class HTTPSConnection extends BaseConnection {
    public HTTPSConnection(String url, ConnectListener listener) {
        super(url, listener);
    }
}
