// Stand-in for the closed (old) WeChat SDK's web page of a message: its URL.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {

    public String webpageUrl;
}
