package com.beldalin.operob.op;

/**
 * A connection for an http: URL.
 */
public class HTTPConnection extends BaseConnection {
    public HTTPConnection(String url, ConnectListener listener) {
        super(url, listener);
    }
}
