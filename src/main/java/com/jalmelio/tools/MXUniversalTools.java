package com.jalmelio.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Screen measures and the picture folders of the old app's cut-picture and wallpaper pages.
 */
public class MXUniversalTools {

	public static int dip2px(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int widthOfScreen(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int heightOfScreen(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/** Width of one picture when count pictures share the screen's width. */
	public static int widthOfDetailPicture(int count, Context context) {
		return widthOfScreen(context) / count;
	}

	/** The folder of downloaded wallpapers, created if missing; ends with a slash. */
	public static String createWallpaperSavePath() {
		return folder("/jalmelio/wallpaper/");
	}

	/** The folder of the wallpapers cut from own pictures, created if missing; ends with a slash. */
	public static String createCustomPictureSavePath() {
		return folder("/jalmelio/custom/");
	}

	private static String folder(String path) {
		File dir = new File(Environment.getExternalStorageDirectory().getPath() + path);
		dir.mkdirs();
		return dir.getPath() + "/";
	}
}
