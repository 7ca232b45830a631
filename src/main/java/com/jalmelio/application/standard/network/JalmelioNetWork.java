package com.jalmelio.application.standard.network;

import android.content.Context;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.bean.BeanInterface;
import com.jalmelio.application.standard.network.error.JalmeLioParseException;
import com.jalmelio.application.standard.network.error.JalmelioCredentialsException;
import com.jalmelio.application.standard.network.error.JalmelioException;
import com.jalmelio.application.standard.parsers.BaseParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

/**
 * The old app's client of its API: GETs a URL and hands the answer to the parser of its bean.
 */
public class JalmelioNetWork {

	/** The HTTP side: an optional domain that relative URLs are resolved against, and gzip. */
	public static class HttpApi {
		private final String domain;
		private final boolean useGzip;

		HttpApi(String domain, boolean useGzip) {
			this.domain = domain;
			this.useGzip = useGzip;
		}

		String doHttpGet(String url) throws IOException, JalmelioCredentialsException, JalmelioException {
			if (domain != null && !url.startsWith("http")) {
				url = domain + url;
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(JalmelioParam.toBackend(url)).openConnection();
			try {
				conn.setConnectTimeout(JalmelioParam.getTimeOut());
				conn.setReadTimeout(JalmelioParam.getTimeOut());
				if (useGzip) {
					conn.setRequestProperty("Accept-Encoding", "gzip");
				}
				int code = conn.getResponseCode();
				if (code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_FORBIDDEN) {
					throw new JalmelioCredentialsException("HTTP " + code + " for " + url);
				}
				if (code != HttpURLConnection.HTTP_OK) {
					throw new JalmelioException("HTTP " + code + " for " + url);
				}
				InputStream in = conn.getInputStream();
				if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
					in = new GZIPInputStream(in);
				}
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				in.close();
				return out.toString("UTF-8");
			} finally {
				conn.disconnect();
			}
		}
	}

	private final HttpApi httpApi;

	public JalmelioNetWork(HttpApi httpApi) {
		this.httpApi = httpApi;
	}

	public static HttpApi createHttpApi(String domain, boolean useGzip) {
		return new HttpApi(domain, useGzip);
	}

	/**
	 * The bean the parser makes of the URL's answer.
	 *
	 * @throws JalmelioCredentialsException the server refused the credentials
	 * @throws JalmeLioParseException the answer was empty or the parser made nothing of it
	 * @throws JalmelioException the server answered with another error
	 * @throws IOException the server could not be reached
	 */
	public BeanInterface requestCommonContent(Context context, String url, BaseParser<? extends BeanInterface> parser)
			throws JalmelioCredentialsException, JalmeLioParseException, JalmelioException, IOException {
		String content = httpApi.doHttpGet(url);
		if (content == null || content.trim().length() == 0) {
			throw new JalmeLioParseException("empty answer for " + url);
		}
		BeanInterface bean = parser.getHomeDownLoadUrl(content);
		if (bean == null) {
			throw new JalmeLioParseException("unreadable answer for " + url);
		}
		return bean;
	}
}
