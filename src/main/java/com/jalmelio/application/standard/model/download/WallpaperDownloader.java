package com.jalmelio.application.standard.model.download;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.bean.WallpaperInfoBean;
import com.jalmelio.application.standard.classinterface.WallpaperProgressCallBack;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One wallpaper's download into the wallpaper folder as "resid@title.jpg": resumes a partial
 * ".tmp" file, keeps the bean's state code (3 requesting, 4 loading, 5 paused, 6 broken off,
 * 7 done) and bytes, and reports progress to the bean's callback.
 */
public class WallpaperDownloader extends Thread {

	private final WallpaperInfoBean bean;
	private volatile boolean cancel;
	/** Set with cancel by a delete: once out of its read, the thread deletes the loaded part and resets the bean. */
	volatile boolean deleted;
	private final Runnable onEnd;

	WallpaperDownloader(WallpaperInfoBean bean, Runnable onEnd) {
		this.bean = bean;
		this.onEnd = onEnd;
	}

	static File target(WallpaperInfoBean bean) {
		return new File(JalmelioParam.JALMELIO_WALLPAPER_THEME_PIC + bean.getResid() + "@" + bean.getTitle() + ".jpg");
	}

	void cancel() {
		cancel = true;
	}

	/** Deletes the wallpaper's loaded part and marks its bean deleted (state 8, no bytes). */
	static void deleteLoaded(WallpaperInfoBean bean) {
		new File(target(bean).getPath() + ".tmp").delete();
		bean.setCompelete_size(0);
		bean.setDownState(8);
	}

	@Override
	public void run() {
		File file = target(bean);
		File tmp = new File(file.getPath() + ".tmp");
		HttpURLConnection conn = null;
		try {
			file.getParentFile().mkdirs();
			long done = tmp.length();
			conn = (HttpURLConnection) new URL(JalmelioParam.toBackend(JalmelioParam.setReplace(bean.getUrl())))
					.openConnection();
			conn.setConnectTimeout(JalmelioParam.getTimeOut());
			conn.setReadTimeout(JalmelioParam.getTimeOut());
			if (done > 0) {
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				done = 0;
			} else if (code != HttpURLConnection.HTTP_PARTIAL) {
				throw new java.io.IOException("HTTP " + code);
			}
			long total = done + conn.getContentLength();
			bean.setFilesize(total);
			InputStream in = conn.getInputStream();
			try {
				RandomAccessFile out = new RandomAccessFile(tmp, "rw");
				try {
					out.setLength(done);
					out.seek(done);
					byte[] buf = new byte[8192];
					bean.setDownState(4);
					for (int n; !cancel && (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
						done += n;
						bean.setCompelete_size(done);
						progress(done, total, false);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			if (cancel) {
				bean.setDownState(5);
			} else {
				file.delete();
				tmp.renameTo(file);
				bean.setFile_path(file.getPath());
				bean.setDownState(7);
				progress(done, total, true);
			}
		} catch (Exception e) {
			bean.setDownState(cancel ? 5 : 6);
			progress(bean.getCompelete_size(), bean.getFilesize(), false);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (deleted) {
				deleteLoaded(bean);
			}
			onEnd.run();
		}
	}

	private void progress(long done, long total, boolean finished) {
		WallpaperProgressCallBack callBack = bean.getProgressCallBack();
		if (callBack != null) {
			callBack.setCallBack(done, total, finished, bean);
		}
	}
}
