package com.jalmelio.tools;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * The old app's asynchronous GET of its banner API, over android-async-http. A relative URL is
 * resolved against the old API's host.
 */
public class MXServer {

	private static final AsyncHttpClient client = new AsyncHttpClient();

	static {
		client.setTimeout(JalmelioParam.getTimeOut());
	}

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.get(JalmelioParam.toBackend(absolute(url)), params, responseHandler);
	}

	private static String absolute(String url) {
		return url.startsWith("http") ? url : JalmelioParam.HOST + "/" + url;
	}
}
