package com.jalmelio.application.standard.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.jalmelio.application.standard.asynctask.BitmapWorkerTask;

import java.lang.ref.WeakReference;

/**
 * Placeholder an ImageView shows while a BitmapWorkerTask loads its picture; it remembers the
 * task so a recycled view can tell which load it waits for.
 */
public class AsyncDrawable extends BitmapDrawable {

	private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

	public AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask bitmapWorkerTask) {
		super(res, bitmap);
		bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
	}

	public BitmapWorkerTask getBitmapWorkerTask() {
		return bitmapWorkerTaskReference.get();
	}
}
