/*
 * Puts a thumbnail into AsyncImageLoader's memory cache at once, then writes it as a PNG file
 * under its cache name. Writes go to a single daemon thread, so they run one at a time in the
 * order they were asked for.
 */
package com.jalmelio.application.standard.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.jalmelio.application.standard.Static.JalmelioParam;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Saves downloaded thumbnails, one after another on a background thread, as files named by their
 * cache name in the theme picture folder, where AsyncImageLoader finds them again.
 */
public class AsyncImageSaver {

	private static final AsyncImageSaver instance = new AsyncImageSaver();
	private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "AsyncImageSaver");
			// A daemon thread does not keep the JVM from exiting while saves are pending.
			thread.setDaemon(true);
			return thread;
		}
	});

	public static AsyncImageSaver getInstance() {
		return instance;
	}

	public void saveImage(final BitmapDrawable drawable, final String name) {
		if (drawable == null || drawable.getBitmap() == null || name == null) {
			return;
		}
		// Cached in memory even when the card check below fails and nothing is written.
		AsyncImageLoader.storeIntoSoftReferenceImage(name, drawable);
		if (!JalmelioParam.checkSdCardState()) {
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				File dir = new File(JalmelioParam.JALMELIO_FOLDER_THEME_PIC);
				dir.mkdirs();
				// Writing to name.tmp and renaming means AsyncImageLoader never finds a
				// half-written file under the name.
				File tmp = new File(dir, name + ".tmp");
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(tmp);
					drawable.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
					// Cleared so the finally block does not close the stream a second time.
					out = null;
					tmp.renameTo(new File(dir, name));
				} catch (IOException e) {
					// On a write error only the temporary file is removed, and any earlier file
					// under the name stays.
					tmp.delete();
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
							// closed
						}
					}
				}
			}
		});
	}
}
