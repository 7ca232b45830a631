/*
 * Handles download broadcasts by action. The pause action and "download_resume" return at once.
 * The download-app action turns the id, pkname and progress extras into a DownloadInfo and passes
 * it to the listener given through setListener. Any other action, and the download-app action
 * after the listener call, then reads the extras: it returns when there are none, calls
 * dispatchListeners and logs the progress value.
 */
package com.us.imp.down.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.us.imp.AdListener;
import com.us.imp.AdUtils;
import com.us.imp.down.logic.bean.DownloadInfo;
import com.us.imp.down.logic.net.DownloadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownloadAppReceiver extends BroadcastReceiver {

	private static List<AdListener> listeners = Collections.synchronizedList(new ArrayList<AdListener>());

	private static void dispatchListeners() {
		for (AdListener listener : listeners) {
		}
	}

	/**
	 * Per-receiver callback. While it is null, the download-app action builds no DownloadInfo.
	 */
	private AdListener listener;

	public final void setListener(AdListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		AdUtils.logError("DownloadAppReceiver::onReceiver action=" + intent.getAction());
		if (intent.getAction().compareTo(DownloadManager.ACTION_PAUSE) == 0) {
			return;
		} else if (intent.getAction().compareTo("download_resume") == 0) {
			return;
		} else if (intent.getAction().compareTo("download.app.SDK.DOWNLOAD_APP") == 0) {
			if (listener != null) {
				// Missing int extras read as 0 and a missing pkname as null, so the listener can
				// receive a DownloadInfo with id 0 and progress 0.
				final int id = intent.getIntExtra("id", 0);
				final String pkname = intent.getStringExtra("pkname");
				final int progress = intent.getIntExtra("progress", 0);
				final int download_status = intent.getIntExtra("download_status", 0);
				DownloadInfo app = new DownloadInfo();
				app.setPkgName(pkname);
				app.setAppId(id);
				app.setProgress(progress);
				listener.onDownloadStateChanged(app, false);
			}

		}
		Bundle bundle = intent.getExtras();
		if(bundle == null){
			return;
		}
		int progress = bundle.getInt("progress");
		if (bundle.containsKey("id")) {
			final int id = bundle.getInt("id");
		}
		if (bundle.containsKey("pkname")) {
			final String pkname = bundle.getString("pkname");
		}
		final int download_status = bundle.getInt("download_status");
		dispatchListeners();

		Log.d("bei", "广播接收进度:" + progress);

	}
}
