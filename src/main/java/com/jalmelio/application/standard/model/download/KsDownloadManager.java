package com.jalmelio.application.standard.model.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.bean.ThemeItemInfo;
import com.jalmelio.application.standard.classinterface.ProgressCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads of the partner ("Ks") lock-screen themes, one DownloadThread per theme name, into the
 * partner theme folder. It keeps each item's state code as the list shows it (3 requesting, 4
 * loading, 5 paused, 6 broken off, 7 done, 8 deleted), its bytes done and total, and hands the
 * progress on to the item's own callback.
 */
public class KsDownloadManager {

	private static KsDownloadManager instance;
	private final Map<String, DownloadThread> threads = new HashMap<String, DownloadThread>();
	private final Map<String, ThemeItemInfo> items = new HashMap<String, ThemeItemInfo>();

	private KsDownloadManager() {
	}

	public static synchronized KsDownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new KsDownloadManager();
		}
		return instance;
	}

	private static String savePath(ThemeItemInfo item) {
		return JalmelioParam.JALMELIO_MARKET_JINSHANG + item.getFullName();
	}

	/** Starts (or resumes) the theme's download. */
	public synchronized void start(final ThemeItemInfo item) {
		final String name = item.getName();
		if (threads.containsKey(name)) {
			return;
		}
		new File(JalmelioParam.JALMELIO_MARKET_JINSHANG).mkdirs();
		item.downState = 3;
		items.put(name, item);
		final DownloadThread[] self = new DownloadThread[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				synchronized (KsDownloadManager.this) {
					if (threads.get(name) == self[0]) {
						threads.remove(name);
					}
				}
				switch (msg.what) {
				case DownloadThread.DOWNLOADTHREAD_DOWNLOAD_DONE:
					item.downState = 7;
					item.setThemeAbultePath(savePath(item) + (item.isStaticWallpaper() ? "" : ".apk"));
					break;
				case DownloadThread.DOWNLOADTHREAD_DOWNLOAD_CANCEL_DONE:
					if (item.downState != 8) {
						item.downState = 5;
					}
					break;
				default:
					item.downState = 6;
					break;
				}
				if (item.progressCallBack != null) {
					item.progressCallBack.setCallBack(item.compelete_size, item.filesize,
							item.downState == 7, item);
				}
			}
		};
		ProgressCallBack progress = new ProgressCallBack() {
			@Override
			public void setCallBack(long currentpos, long filesize, boolean isFinish, ThemeItemInfo info) {
				item.compelete_size = currentpos;
				item.filesize = filesize;
				synchronized (KsDownloadManager.this) {
					if (item.downState != 8) {
						item.downState = 4;
					}
				}
				if (item.progressCallBack != null && !isFinish) {
					item.progressCallBack.setCallBack(currentpos, filesize, false, item);
				}
			}
		};
		DownloadThread thread = new DownloadThread(item.getLoadItemUrl(), progress, savePath(item), handler, item);
		self[0] = thread;
		threads.put(name, thread);
		thread.start();
	}

	/** Stops the theme's download, keeping what was loaded for a resume. */
	public synchronized void pause(String name) {
		DownloadThread thread = threads.get(name);
		if (thread != null) {
			thread.setHttpCancel();
		}
		ThemeItemInfo item = items.get(name);
		if (item != null) {
			item.downState = 5;
		}
	}

	/** Stops the theme's download and deletes what was loaded. */
	public synchronized void del(String name) {
		DownloadThread thread = threads.remove(name);
		if (thread != null) {
			thread.setHttpCancel();
		}
		ThemeItemInfo item = items.remove(name);
		if (item != null) {
			item.downState = 8;
			item.compelete_size = 0;
			new File(savePath(item) + ".tmp").delete();
		}
	}
}
