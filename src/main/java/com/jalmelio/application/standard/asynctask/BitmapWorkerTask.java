/*
 * Loads a bitmap for an ImageView off the UI thread, from an http or https URL or otherwise from a
 * local path through ManageUtils.getThumbPic. A task finds its view through the AsyncDrawable set
 * on that view. getBitmapWorkerTask reads the drawable, getAttachedImageView accepts the view only
 * while it still points at this task, and cancelPotentialWork cancels a task loading other data
 * before a new one starts. Back on the UI thread, a result whose view is still bound is displayed
 * and handed to AsyncImageSaver under name.
 */
package com.jalmelio.application.standard.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.jalmelio.application.standard.utils.AsyncImageSaver;
import com.jalmelio.application.standard.utils.ManageUtils;
import com.jalmelio.application.standard.view.AsyncDrawable;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.concurrent.RejectedExecutionException;

/**
 * 抓取图片的异步任务
 */
public class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
	private final WeakReference<ImageView> imageViewReference;
	/**
	 * Set only when doInBackground starts, so cancelPotentialWork sees null for a task that has
	 * not run yet.
	 */
	public String data;
	private Context context;
	private String name;

	public BitmapWorkerTask(Context context, ImageView imageView, String name) {
		// 使用弱引用来保证ImageView可以被回收的
		imageViewReference = new WeakReference<ImageView>(imageView);
		this.name = name;
		this.context = context;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		Bitmap bitmap = null;
		data = params[0];
		try {
			if (data.contains("http://") || data.contains("https://")) {
				// Work is skipped when the task is cancelled or the view has moved on to another
				// task, so no fetch is made for a result that could not be shown.
				if (bitmap == null && !isCancelled()
						&& getAttachedImageView() != null) {
					InputStream in = null;
					try {
						URL url = new URL(data);
						Log.i("jalmelio", url.toString());
						if (url != null) {
							in = url.openStream();
						}

						if (in != null) {
							// Null options decode at full size; a stream that is not a decodable
							// image yields null.
							bitmap = BitmapFactory.decodeStream(in, null, null);
						}

					} catch (IllegalStateException e) {

					} catch (IOException e) {

					} catch (RejectedExecutionException e) {

					} catch (NullPointerException e) {
						e.printStackTrace();

					} catch (OutOfMemoryError e) {

						Log.i("jalmelio", "outOfMemoryError");

						if (e != null)
							Log.i("jalmelio", e.getMessage());
						// On running out of memory, decoding is retried with inSampleSize 3 to
						// lower memory use. The stream is reopened, since the first one has already
						// been partly consumed.
						BitmapFactory.Options opt = new BitmapFactory.Options();
						opt.inSampleSize = 3;
						if (in != null) {
							in.close();
							in = new URL(data).openStream();
							bitmap = BitmapFactory
									.decodeStream(in, null, opt);
						}

					} catch (Exception e) {

						e.printStackTrace();
					} finally {
						if (in != null) {
							try {
								in.close();
							} catch (IOException e) {
							}
						}
					}
					if (bitmap != null) {
						// Density 0 is Bitmap.DENSITY_NONE, which stops the bitmap from being
						// rescaled for screen density when drawn.
						bitmap.setDensity(0);
					}

				}
			} else {

				// 本地路径，直接读取缩略图
				try {

					// Local paths go through the same cancellation and view-binding check as URLs.
					if (bitmap == null && !isCancelled()
							&& getAttachedImageView() != null) {

						bitmap = ManageUtils.getThumbPic(data);
					}
				}

				catch (OutOfMemoryError e) {

				}

			}

		} catch (RuntimeException e) {

		} catch (Exception e) {

		}
		// Swallowed exceptions and errors all end here, so any failure shows up as a null result.
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (isCancelled()) {
			bitmap = null;
		}

		// Checked again on the UI thread because the view may have been given another task while
		// this one ran.
		final ImageView imageView = getAttachedImageView();
		if (bitmap != null && imageView != null) {

			final BitmapDrawable drawable = new BitmapDrawable(bitmap);

			// 显示到这个url的ImageView
			if (drawable != null) {
				// Bitmaps 10 pixels wide or narrower are neither displayed nor saved.
				if (bitmap.getWidth() > 10) {
					imageView.setImageDrawable(drawable);
					// 并且存储下来
					AsyncImageSaver.getInstance().saveImage(drawable, name);
				}
			}

		}
	}

	/**
	 * 检查ImageView上是否有正在进行的任务，如果任务加载的是别的数据则取消它
	 * 
	 * @param thumbUrl
	 *            加载数据中所使用的data
	 * @param imageView
	 *            将要使用的ImageView
	 * @return false 如果ImageView上已有加载同一数据的任务
	 */
	public static boolean cancelPotentialWork(String thumbUrl, ImageView imageView) {

		// Example: if the view's task is loading "a.jpg", a request for "a.jpg" returns false, so
		// no duplicate task starts. A request for "b.jpg" cancels the old task with interruption
		// and returns true. A view with no task also returns true.
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
		if (bitmapWorkerTask != null) {
			final String bitmapData = bitmapWorkerTask.data;
			if (bitmapData != null && bitmapData.equals(thumbUrl)) {

				return false;
			} else {

				bitmapWorkerTask.cancel(true);
			}
		}
		return true;
	}

	/**
	 * 返回与本任务关联的ImageView
	 * 
	 * @return 如果ImageView已关联到别的任务则返回null
	 */
	private ImageView getAttachedImageView() {
		final ImageView imageView = imageViewReference.get();
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

		// Reference identity: once the view carries a newer task's drawable, this task gets null
		// and drops its result.
		if (this == bitmapWorkerTask) {
			return imageView;
		}

		return null;
	}

	/**
	 * 从ImageView获取异步下载的引用
	 * 
	 * @param imageView
	 *            need check ImageView.
	 * @return 判断返回下载或者null
	 */
	public static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			// Any other drawable, or a null view, means no task is attached.
			if (drawable instanceof AsyncDrawable) {
				final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getBitmapWorkerTask();
			}
		}
		return null;
	}
}
