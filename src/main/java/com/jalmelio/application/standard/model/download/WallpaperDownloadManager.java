/*
 * Keeps at most one running WallpaperDownloader per wallpaper id, plus the bean each one loads.
 * start registers a downloader whose end callback unregisters it, pause only asks the thread to
 * stop, and del stops it and removes the loaded part. Both maps are read and changed only under
 * this manager's lock, including from the ending thread.
 */
package com.jalmelio.application.standard.model.download;

import android.content.Context;

import com.jalmelio.application.standard.bean.WallpaperInfoBean;

import java.util.HashMap;
import java.util.Map;

/**
 * The wallpaper downloads of the old detail screen, one WallpaperDownloader per wallpaper id.
 */
public class WallpaperDownloadManager {

	private static WallpaperDownloadManager instance;
	private final Map<String, WallpaperDownloader> downloaders = new HashMap<String, WallpaperDownloader>();
	private final Map<String, WallpaperInfoBean> beans = new HashMap<String, WallpaperInfoBean>();

	private WallpaperDownloadManager() {
	}

	public static synchronized WallpaperDownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new WallpaperDownloadManager();
		}
		return instance;
	}

	/** The running download of the wallpaper, or null. */
	public synchronized WallpaperDownloader getDownloader(String resid) {
		return downloaders.get(resid);
	}

	public synchronized void start(WallpaperInfoBean bean) {
		final String resid = bean.getResid();
		// A second start while a download of the id is still registered is ignored.
		if (downloaders.containsKey(resid)) {
			return;
		}
		bean.setDownState(3);
		beans.put(resid, bean);
		// Lets the end callback see its own downloader, so an old thread that ends after del and a
		// new start does not remove the newer entry.
		final WallpaperDownloader[] self = new WallpaperDownloader[1];
		WallpaperDownloader downloader = new WallpaperDownloader(bean, new Runnable() {
			@Override
			public void run() {
				synchronized (WallpaperDownloadManager.this) {
					if (downloaders.get(resid) == self[0]) {
						downloaders.remove(resid);
					}
				}
			}
		});
		self[0] = downloader;
		downloaders.put(resid, downloader);
		downloader.start();
	}

	/**
	 * The thread itself sets state 5 once it leaves its read loop.
	 */
	public synchronized void pause(String resid) {
		WallpaperDownloader downloader = downloaders.get(resid);
		if (downloader != null) {
			downloader.cancel();
		}
	}

	/** Stops the download and deletes what was loaded. */
	public synchronized void del(String resid) {
		WallpaperDownloader downloader = downloaders.remove(resid);
		if (downloader != null) {
			// Set before cancel so the thread deletes the part again on exit, after any bytes it
			// wrote following the delete below.
			downloader.deleted = true;
			downloader.cancel();
		}
		WallpaperInfoBean bean = beans.remove(resid);
		if (bean != null) {
			// Runs even with no running thread, so a paused wallpaper's part is deleted too.
			WallpaperDownloader.deleteLoaded(bean);
		}
	}
}
