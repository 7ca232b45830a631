package com.jalmelio.application.standard.classinterface;

import android.graphics.Bitmap;

/**
 * Receives a picture loaded for a widget slot, and the result of setting a wallpaper (0 success).
 */
public interface BitmapBack {

	void appendCachedBitmap(Bitmap bitmap, int index);

	void appendDownloadState(int state);
}
