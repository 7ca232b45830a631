package com.beldalin.operob.op;

/**
 * A request that a connection sends: its method, its body (POST) and its URL.
 */
public abstract class HttpBasicRequest {
    protected String method = "GET";
    private String postData;
    private long requestTime;

    public void setPostData(String postData) {
        this.postData = postData;
    }

    public String getPostData() {
        return postData;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public abstract String getUrl();
}
