/*
 * Downloads a wallpaper image for a widget theme in the background and reports a numeric outcome
 * to a BitmapBack callback. The constructor builds a final .jpg path and a temporary .crdownload
 * path from the theme's resid and title, and shows a toast right away. doInBackground streams an
 * http or https URL into the temporary file, renames it to the final path and applies it through
 * JalmelioParam.useWidgetWallPaper, keeping the result in state. onPostExecute then hands state to
 * the callback on the UI thread. download() fetches the theme's own URL into the same two paths
 * but applies nothing.
 */
package com.jalmelio.application.standard.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.bean.WallpaperInfoBean;
import com.jalmelio.application.standard.classinterface.BitmapBack;
import com.jalmelio.application.standard.utils.Elog;
import com.jalmelio.application.standard.view.ExtendsToast;
import com.jalmelio.wallpaper.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.RejectedExecutionException;

public class BitmapWidgetImageLoadTask extends AsyncTask<String, Void, Bitmap> {
	private WallpaperInfoBean theme;
	String localFile;
	String localFileTemp;
	/**
	 * Outcome given to BitmapBack: 0 until set, -1 when the stream is null or an IO,
	 * illegal-state, rejected-execution or null-pointer exception is caught, otherwise whatever
	 * useWidgetWallPaper returns.
	 */
	public int state;
	public String data;
	private Context context;
	private String name;
	private BitmapBack bback;

	public BitmapWidgetImageLoadTask(Context context, BitmapBack bback,
			WallpaperInfoBean theme, String name) {
		this.name = name;

		this.context = context;
		this.theme = theme;
		this.bback = bback;
		state = 0;
		localFile = JalmelioParam.JALMELIO_WALLPAPER_THEME_PIC + theme.getResid()
				+ "@" + theme.getTitle() + ".jpg";
		localFileTemp = JalmelioParam.JALMELIO_WALLPAPER_THEME_PIC + theme.getResid()
				+ "@" + theme.getTitle() + ".crdownload";

		ExtendsToast
				.makeText(context, R.string.applying_wallpaper_seccuss,
						Toast.LENGTH_LONG).show();

	}

	@Override
	protected Bitmap doInBackground(String... params) {
		Bitmap bitmap = null;
		data = params[0];
		Elog.i("test", "mm1");
		if (data.contains("http://") || data.contains("https://")) {
			if (bitmap == null && !isCancelled()) {
				InputStream in = null;
				try {
					Elog.i("test", "mm2");
					URL url = new URL(data);
					if (url != null) {
						in = url.openStream();
					}
					if (in != null) {

						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							String localFile = JalmelioParam.JALMELIO_WALLPAPER_THEME_PIC
									+ theme.getResid() + "@" + theme.getTitle()
									+ ".jpg";
							String localFileTemp = JalmelioParam.JALMELIO_WALLPAPER_THEME_PIC
									+ theme.getResid() + "@" + theme.getTitle()
									+ ".crdownload";

							// Writing to the .crdownload file and renaming it afterwards keeps a
							// half-written download from appearing under the final .jpg name. Mode
							// "rwd" makes each write reach storage synchronously.
							RandomAccessFile randFile = new RandomAccessFile(
									localFileTemp, "rwd");
							int len = -1;
							byte[] buffer = new byte[4096];
							while ((len = in.read(buffer)) != -1) {
								randFile.write(buffer, 0, len);
							}
							randFile.close();
							new File(localFileTemp).renameTo(new File(localFile));
							state = JalmelioParam.useWidgetWallPaper(theme, context);

						} else {
							// Without mounted external storage, the open stream goes straight to
							// setUseWallpaper instead of being saved, and state stays 0.
							JalmelioParam.setUseWallpaper(context, in);
							MobclickAgent.onEvent(context,
									"everyday_widget_use_wallpaper_number");
						}
					} else {
						state = -1;
					}
				} catch (IllegalStateException e) {

					state = -1;
				} catch (IOException e) {

					state = -1;
				} catch (RejectedExecutionException e) {

					state = -1;
				} catch (NullPointerException e) {
					e.printStackTrace();

					state = -1;
				} catch (OutOfMemoryError e) {

					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inSampleSize = 3;
					if (in != null) {
						JalmelioParam.setUseWallpaper(context, in);
					}

				} catch (Exception e) {

					e.printStackTrace();
				} finally {
					if (in != null)
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
				}

			}
		}
		// bitmap is never assigned, so the result is always null; the outcome reaches callers only
		// through state.
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (isCancelled()) {
			bitmap = null;
		}

		// Runs on the UI thread, so the callback receives state there.
		bback.appendDownloadState(state);
	}

	// 下载函数
	public void download() {
		HttpURLConnection conn = null;
		RandomAccessFile randFile = null;
		InputStream in = null;
		try {

			// Any leftover temporary file is deleted and recreated empty, so the new download
			// starts at byte 0.
			File file = new File(localFileTemp);
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			// The theme's URL goes through getDownUrlForDisplayNew before connecting. The connect
			// timeout is 10000 ms, that is 10 seconds.
			URL url = new URL(JalmelioParam.getDownUrlForDisplayNew(theme.getUrl()));
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000);
			conn.setRequestMethod("GET");
			in = conn.getInputStream();
			randFile = new RandomAccessFile(localFileTemp, "rwd");
			randFile.seek(0);
			int len = -1;
			byte[] buffer = new byte[4096];
			while ((len = in.read(buffer)) != -1) {
				randFile.write(buffer, 0, len);
			}

			
			new File(localFileTemp).renameTo(new File(localFile));
			
		} catch (Exception e) {
			// A failure here is only logged; state is not touched and no callback is made.
			e.printStackTrace();
			Elog.i("xx", "xxxx xxxxxxx" + e.toString());
		} finally {
			try {

				// Closing in finally releases the stream, the file and the connection on success
				// and on failure alike. An exception while closing one of them skips closing the
				// ones after it.
				if (in != null)
					in.close();
				if (randFile != null)
					randFile.close();
				if (conn != null)
					conn.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
