/*
 * Process-wide holder, created lazily with double-checked locking on a volatile field, for the
 * Context given to init. getContext returns null until init runs; init throws IllegalAccessError
 * on a null Context, then stores it and passes it to DownloadService.startIfEnabled.
 */
package com.us.imp.down.env;

import com.us.utils.AdLog;

import android.content.Context;

import com.us.imp.init.DownloadService;

public class DownloadEnvironment {
	private Context context;
	private static volatile DownloadEnvironment instance;

	public static DownloadEnvironment getInstance() {
		if (instance == null) {
			synchronized (DownloadEnvironment.class) {
				if (instance == null) {
					instance = new DownloadEnvironment();
				}
			}
		}
		return instance;
	}

	public Context getContext() {
		return this.context;
	}

	public void init(Context context, boolean isDebugMode) {
		AdLog.debug("picks_download", "enter DownLoadApplication");
		if (context == null){
			throw new IllegalAccessError("DownLoad jar init method's context is null, please check.......");
		}
		this.context = context;
		DownloadService.startIfEnabled(this.context);
	}

}
