/*
 * Converts dp to pixels and reports screen size from the system display metrics.
 */
package com.jalmelio.wallpaper.permission;

import android.content.res.Resources;

/** 用来操作手机密度 **/
public class DisplayUtil {

	/**
	 * Fixed at class load; dpToPx never rereads it.
	 */
	public final static float density = Resources.getSystem()
			.getDisplayMetrics().density;

	/** 获取手机屏幕高度 */
	public static int getScreenHeight() {
		return Resources.getSystem().getDisplayMetrics().heightPixels;
	}

	/**
	 * dip转pix
	 */
	public static int dpToPx(float value) {
        // Adding 0.5 before the int cast rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5
        // = 28.
        return (int) (value * density + 0.5f);
	}

	/** dip转pix with the given context's density */
	public static int dipToPx(android.content.Context context, float value) {
		return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 获取手机屏幕宽度 */
	public static int getScreenWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}
}
