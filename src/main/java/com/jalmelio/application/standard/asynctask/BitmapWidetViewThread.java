/*
 * Downloads one widget thumbnail on this thread from the backend form of the URL, saves it under
 * its cache name when it decodes, and reports the result, or null, to the callback with the slot
 * index.
 */
package com.jalmelio.application.standard.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.classinterface.BitmapBack;
import com.jalmelio.application.standard.utils.AsyncImageSaver;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads one thumbnail of the home-screen widget on its own thread, saves it under its cache
 * name and hands it to the widget for its slot (null when the download failed).
 */
public class BitmapWidetViewThread extends Thread {

	private final Context context;
	private final BitmapBack back;
	private final int index;
	private final String name;
	private final String url;

	public BitmapWidetViewThread(Context context, BitmapBack back, int index, String name, String url) {
		this.context = context;
		this.back = back;
		this.index = index;
		this.name = name;
		this.url = url;
	}

	@Override
	public void run() {
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		try {
			// The URL is passed through JalmelioParam.toBackend first; connect and read both use
			// the same timeout.
			conn = (HttpURLConnection) new URL(JalmelioParam.toBackend(url)).openConnection();
			conn.setConnectTimeout(JalmelioParam.getTimeOut());
			conn.setReadTimeout(JalmelioParam.getTimeOut());
			InputStream in = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			// Any network or decode exception leaves the bitmap null rather than ending the
			// thread.
			bitmap = null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Only a bitmap that decoded is saved to the image cache.
		if (bitmap != null) {
			AsyncImageSaver.getInstance().saveImage(new BitmapDrawable(context.getResources(), bitmap), name);
		}
		// The callback is always called, even with null, and it runs on this worker thread.
		back.appendCachedBitmap(bitmap, index);
	}
}
