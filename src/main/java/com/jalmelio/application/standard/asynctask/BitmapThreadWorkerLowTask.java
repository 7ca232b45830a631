/*
 * Changes only the decode options, which the parent uses just for http and https pictures; local
 * files load as before.
 */
package com.jalmelio.application.standard.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * BitmapThreadWorkerTask for old phones: decodes downloaded thumbnails at half size in RGB_565.
 */
public class BitmapThreadWorkerLowTask extends BitmapThreadWorkerTask {

	public BitmapThreadWorkerLowTask(Context context, ImageView imageView, String name) {
		super(context, imageView, name);
	}

	@Override
	protected BitmapFactory.Options decodeOptions() {
		// Sample size 2 halves each side, so 480x800 becomes 240x400; RGB_565 takes 2 bytes a
		// pixel instead of 4.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inSampleSize = 2;
		return options;
	}
}
