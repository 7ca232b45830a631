/*
 * Static helpers for relaunching another app's activity, decoding theme thumbnails and wallpapers,
 * and saving a bitmap into the theme picture folder. They share only the folder constant from
 * JalmelioParam; none keeps state.
 */
package com.jalmelio.application.standard.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Display;

import com.jalmelio.application.standard.Static.JalmelioParam;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ManageUtils {
	public static void closeActivity(Context context, String currentpn,
			String currentan) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		// Restarts the package before the activity is looked up and started again.
		activityManager.restartPackage(currentpn);

		Intent intent = new Intent();
		try {
			ComponentName cn = new ComponentName(currentpn, currentan);
			// getActivityInfo throws NameNotFoundException for an unknown component, which returns
			// without starting anything.
			ActivityInfo info = context.getPackageManager().getActivityInfo(cn,
					0);
			// The component is set only when the activity resolves; otherwise nothing is
			// started.
			if (info != null)
				intent.setComponent(cn);
			else
				return;
		} catch (PackageManager.NameNotFoundException e) {
			return;
		}

		// NEW_TASK lets a non-activity context start the activity; RESET_TASK_IF_NEEDED brings the
		// task to its root state.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		context.startActivity(intent);
	}

	/**
	 * 获取应用列表缩略图的函数
	 * 
	 * @param filePath
	 *            图片路径
	 * @return 缩略图
	 */
	public static Bitmap getThumbPic(String filePath) {
		Bitmap bm = null;
		// Files from the picture cache folder decode at full size; any other path is scaled down.
		if (filePath.contains(JalmelioParam.JALMELIO_FOLDER_THEME_PIC)) {
			if (filePath != null) {
				bm = BitmapFactory.decodeFile(filePath);
			}
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inJustDecodeBounds = false;
			// Each side is divided by 8 and RGB_565 uses 2 bytes per pixel, so an 800x480 image
			// decodes to 100x60.
			options.inSampleSize = 8;
			if (filePath != null) {
				bm = BitmapFactory.decodeFile(filePath, options);
			}
		}
		return bm;
	}

	/**
	 * 获取壁纸界面的壁纸的函数
	 * 
	 * @param filePath
	 *            图片路径
	 * @param display
	 *            未使用
	 * @return 壁纸图片
	 */
	public static Bitmap getWallpaperBitmap(String filePath, Display display) {

		Bitmap bm = null;

		try {

			// A full-size decode is tried first; on OutOfMemoryError it retries at half size per
			// side, e.g. 1920x1080 becomes 960x540.
			bm = BitmapFactory.decodeFile(filePath);

		} catch (OutOfMemoryError E) {

			BitmapFactory.Options options = new BitmapFactory.Options();

			options.inSampleSize = 2;

			options.inJustDecodeBounds = false;

			bm = BitmapFactory.decodeFile(filePath, options);

		}

		return bm;

	}

	/**
	 * 写入默认路径文件的函数
	 * 
	 * @param cachedImage
	 *            要保存的图片
	 * @param iconName
	 *            图片文件名
	 */
	public static void saveImageForSDCard(Bitmap cachedImage, String iconName) {

		// 在SDCARD上建立图片文件
		File imageFile = new File(JalmelioParam.JALMELIO_FOLDER_THEME_PIC + iconName);

		try {
			// An existing non-empty file is kept and nothing is written; a missing or empty file
			// is (re)created.
			if (!imageFile.exists() || imageFile.length() == 0) {
				imageFile.createNewFile();
			} else {
				return;
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		FileOutputStream fOut = null;

		try {
			fOut = new FileOutputStream(imageFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		try {

			// 如果获取不到图片，删除文件

			if ((cachedImage == null) || (fOut == null)) {
				// Removes the placeholder file when there is no bitmap or the stream could not be
				// opened.
				imageFile.delete();
			} else {

				// Always JPEG at quality 100, whatever extension iconName has.
				cachedImage.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

				fOut.flush();
				fOut.close();

			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closes on the IOException path too; closing an already closed FileOutputStream has
			// no effect.
			if (fOut != null) {
				try {
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
