/*
 * Request with a fixed URL and a body. The constructor sets the method to POST and stores the body
 * through setPostData.
 */
package com.beldalin.operob.op;

public class PostRequest extends HttpBasicRequest {
    String mUrl;
    public PostRequest(String url,String body) {
        method = "POST";
        this.mUrl = url;
        setPostData(body);
    }

    @Override
    public String getUrl() {
        return mUrl;
    }
}
