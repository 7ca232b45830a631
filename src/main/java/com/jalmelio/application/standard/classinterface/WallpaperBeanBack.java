package com.jalmelio.application.standard.classinterface;

import android.view.View;

import com.jalmelio.application.standard.bean.WallpaperInfoBean;

/**
 * Hands a wallpaper bean back: one loaded for a slot, or one the user tapped.
 */
public interface WallpaperBeanBack {

	void appendCachedWallpaperBean(WallpaperInfoBean bean, int index);

	void appendCachedAction(WallpaperInfoBean bean, View view);
}
