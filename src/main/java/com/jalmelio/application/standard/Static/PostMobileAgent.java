package com.jalmelio.application.standard.Static;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts one statistics event of the old app: a GET of the event's URL on a background thread,
 * whose answer is not read.
 */
public class PostMobileAgent {

	public static void postMobileData(final String url) {
		new Thread("PostMobileAgent") {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(JalmelioParam.toBackend(url)).openConnection();
					conn.setConnectTimeout(JalmelioParam.getTimeOut());
					conn.setReadTimeout(JalmelioParam.getTimeOut());
					conn.getResponseCode();
				} catch (Exception e) {
					// statistics are best effort
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}.start();
	}
}
