/*
 * A singleton, built when the class loads, that creates the theme folders, copies a bundled
 * default theme APK on first use, and fills the local theme list on a background thread. The
 * constructor reads Settings.mContext, so that context must be set before the class is first used.
 * getLocalThemeList and getUnitCount read a static list that the worker thread replaces, so a
 * caller right after construction may get the empty list made in intlocalthemeslist.
 */
package com.jalmelio.application.standard.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.bean.ThemeItemInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LocalThemeManager {
	private static LocalThemeManager uniqueLocalthemeManager = new LocalThemeManager();
	/**
	 * Evaluated before the constructor body runs, so the folder may not exist yet on the very
	 * first scan.
	 */
	private File[] files = JalmelioParam.getFilterJalmelioTheme();
	private List<String> names = new ArrayList<String>();
	private List<String> labels = new ArrayList<String>();
	private static List<ThemeItemInfo> localthemeitemList;
	private Context ncontext = null;

	public LocalThemeManager() {
		Elog.i("zhen", ">>>>>>>>>>>000LocalThemeManager<<<<<<<<<<");
		ncontext = Settings.mContext;
		createFileAndDefaultTheme();
		intlocalthemeslist();
	}

	public static LocalThemeManager getInstance() {
		return uniqueLocalthemeManager;
	}

	public void intlocalthemeslist() {
		Elog.i("zhen", ">>>>>>>>>>>110LocalThemeManager<<<<<<<<<<");
		// This empty list is what callers see until the worker assigns the scanned result.
		localthemeitemList = new ArrayList<ThemeItemInfo>();
		Thread loginThread = new Thread(getLocalTheme);
		loginThread.start();
	}

	/*
	 * 返回本地主题信息
	 */
	public List<ThemeItemInfo> getLocalThemeList() {
		Elog.i("zhen", ">>>>>>>>>>>660LocalThemeManager<<<<<<<<<<");
		return localthemeitemList;
	}

	public int getUnitCount() {
		// -1 only when the list is null; an empty list gives 0.
		return localthemeitemList != null ? localthemeitemList.size() : -1;
	}

	// 获取数据SD Card文件列表
	private Runnable getLocalTheme = new Runnable() {
		public void run() {
			// Rescans and sorts only when the first scan was non-null; otherwise null files are
			// passed on.
			if (files != null) {
				files = null;
				files = JalmelioParam.sort(JalmelioParam.getFilterJalmelioTheme());
			}

			// Cleared first so repeated runs do not accumulate entries.
			names.clear();
			labels.clear();
			ActivityMarket_Theme_Util.getInstallTheme(Settings.mContext, names,
					labels);
			localthemeitemList = ActivityMarket_Theme_Util.getLocalTheme(
					Settings.mContext, files);
		}
	};

	private void createFileAndDefaultTheme() {
		// 创建当前目录
		File dir = new File(JalmelioParam.JALMELIO_FOLDER_THEME);
		// 创建图片缓存目录
		File icon = new File(JalmelioParam.JALMELIO_FOLDER_THEME_PIC);
		// mkdirs also creates missing parent folders.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		if (!icon.exists()) {
			icon.mkdirs();
		}

		// 首次使用时，复制写入默认主题
		SharedPreferences storeNew = ncontext.getSharedPreferences(
				"FirstUseTime", 0);
		// Defaults to false, so the copy runs on first use; the flag is stored only after a
		// successful copy, so an IOException means another try at the next construction.
		boolean firstOpen = storeNew.getBoolean("UseTime", false);
		if (!firstOpen) {
			try {
				File sdka = new File(JalmelioParam.JALMELIO_FOLDER_THEME
						+ "default_theme.apk");
				InputStream input = ncontext.getAssets().open(
						"default_theme.apk");

				ImportApkMathod.copyAssetsToSdk(input, sdka, true);
				SharedPreferences.Editor useNew = storeNew.edit();

				useNew.putBoolean("UseTime", true);
				useNew.commit();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
