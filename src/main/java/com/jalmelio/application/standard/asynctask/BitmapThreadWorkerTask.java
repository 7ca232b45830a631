package com.jalmelio.application.standard.asynctask;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.jalmelio.application.standard.utils.AsyncImageSaver;
import com.jalmelio.application.standard.utils.ManageUtils;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 抓取缩略图的异步任务 of the local and recommendation grids, in BitmapWorkerTask's design: loads a
 * thumbnail from the network or a local file into the ImageView that still waits for it, and
 * saves it under its cache name.
 */
public class BitmapThreadWorkerTask extends AsyncTask<String, Void, Bitmap> {

	private final WeakReference<ImageView> imageViewReference;
	public String data;
	private final String name;

	public BitmapThreadWorkerTask(Context context, ImageView imageView, String name) {
		imageViewReference = new WeakReference<ImageView>(imageView);
		this.name = name;
	}

	/** The placeholder the view shows while this task loads; it ties the view to the task. */
	public class AsyncDrawable extends BitmapDrawable {
		private final WeakReference<BitmapThreadWorkerTask> taskReference;

		public AsyncDrawable(Resources res, Bitmap bitmap, BitmapThreadWorkerTask task) {
			super(res, bitmap);
			taskReference = new WeakReference<BitmapThreadWorkerTask>(task);
		}

		public BitmapThreadWorkerTask getBitmapWorkerTask() {
			return taskReference.get();
		}
	}

	/** How a downloaded picture is decoded; null for full size. */
	protected BitmapFactory.Options decodeOptions() {
		return null;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		data = params[0];
		if (data == null || isCancelled() || getAttachedImageView() == null) {
			return null;
		}
		try {
			if (data.startsWith("http://") || data.startsWith("https://")) {
				HttpURLConnection conn = (HttpURLConnection) new URL(data).openConnection();
				try {
					InputStream in = conn.getInputStream();
					Bitmap bitmap = BitmapFactory.decodeStream(in, null, decodeOptions());
					in.close();
					return bitmap;
				} finally {
					conn.disconnect();
				}
			}
			return ManageUtils.getThumbPic(data);
		} catch (Exception e) {
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		ImageView imageView = getAttachedImageView();
		if (isCancelled() || bitmap == null || imageView == null) {
			return;
		}
		BitmapDrawable drawable = new BitmapDrawable(imageView.getResources(), bitmap);
		imageView.setImageDrawable(drawable);
		if (data.startsWith("http://") || data.startsWith("https://")) {
			AsyncImageSaver.getInstance().saveImage(drawable, name);
		}
	}

	/**
	 * Cancels the view's task when it loads other data.
	 *
	 * @return false when the view's task already loads this data
	 */
	public static boolean cancelPotentialWork(String data, ImageView imageView) {
		BitmapThreadWorkerTask task = getBitmapWorkerTask(imageView);
		if (task != null) {
			if (task.data != null && task.data.equals(data)) {
				return false;
			}
			task.cancel(true);
		}
		return true;
	}

	private ImageView getAttachedImageView() {
		ImageView imageView = imageViewReference.get();
		return this == getBitmapWorkerTask(imageView) ? imageView : null;
	}

	private static BitmapThreadWorkerTask getBitmapWorkerTask(ImageView imageView) {
		Drawable drawable = imageView == null ? null : imageView.getDrawable();
		if (drawable instanceof BitmapThreadWorkerTask.AsyncDrawable) {
			return ((BitmapThreadWorkerTask.AsyncDrawable) drawable).getBitmapWorkerTask();
		}
		return null;
	}
}
