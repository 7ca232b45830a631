package com.jalmelio.application.standard.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.jalmelio.application.standard.Static.JalmelioParam;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * The old app's picture cache: drawables held softly in memory under a name, and the thumbnails
 * AsyncImageSaver saved under that name in the theme picture folder. Nothing here fetches from
 * the network; a miss returns null and the caller starts a download task.
 */
public class AsyncImageLoader {

	private static final HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

	public static Drawable getSoftReferenceImage(String name) {
		synchronized (imageCache) {
			SoftReference<Drawable> ref = imageCache.get(name);
			return ref == null ? null : ref.get();
		}
	}

	public static void storeIntoSoftReferenceImage(String name, Drawable drawable) {
		if (name != null && drawable != null) {
			synchronized (imageCache) {
				imageCache.put(name, new SoftReference<Drawable>(drawable));
			}
		}
	}

	/** The picture file at the path, or null. */
	public static Drawable loadIconFromCache(String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		try {
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			return bitmap == null ? null : new BitmapDrawable(bitmap);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * The picture kept under the name: from memory, else from the saved file (then kept in
	 * memory); null when neither has it. The url is the picture's address, used by the caller's
	 * download on a miss.
	 */
	public static Drawable loadDrawbleFromMemoryAndCache(String url, String name) {
		Drawable drawable = getSoftReferenceImage(name);
		if (drawable == null) {
			drawable = loadIconFromCache(JalmelioParam.JALMELIO_FOLDER_THEME_PIC + name);
			storeIntoSoftReferenceImage(name, drawable);
		}
		return drawable;
	}

	/** The same lookup for category pictures. */
	public static Drawable loadDrawbleCacheCatePic(String url, String name) {
		return loadDrawbleFromMemoryAndCache(url, name);
	}
}
