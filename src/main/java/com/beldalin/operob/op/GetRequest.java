/*
 * Request whose URL is set at construction and returned unchanged by getUrl.
 */
package com.beldalin.operob.op;

public class GetRequest extends HttpBasicRequest {
    String mUrl;
    public GetRequest(String url) {
        this.mUrl = url;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }
}
