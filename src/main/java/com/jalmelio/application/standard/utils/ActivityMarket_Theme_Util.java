package com.jalmelio.application.standard.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.bean.ThemeItemInfo;

import java.io.File;
import java.util.List;

/**
 * Reads the themes on the phone: installed theme packages, and theme files (apk or lock-screen
 * packages) in the theme folders.
 */
public class ActivityMarket_Theme_Util {

	private static final String THEME_PACKAGE = "com.jalmelio.theme";

	/** Adds the package name and label of each installed theme to the lists. */
	public static void getInstallTheme(Context context, List<String> names, List<String> labels) {
		if (context == null) {
			return;
		}
		PackageManager pm = context.getPackageManager();
		for (PackageInfo info : pm.getInstalledPackages(0)) {
			if (info.packageName.startsWith(THEME_PACKAGE)) {
				names.add(info.packageName);
				labels.add(String.valueOf(info.applicationInfo.loadLabel(pm)));
			}
		}
	}

	/** One theme item per file, in the files' order. */
	public static Group<ThemeItemInfo> getLocalTheme(Context context, File[] files) {
		Group<ThemeItemInfo> list = new Group<ThemeItemInfo>();
		if (files != null) {
			for (File file : files) {
				list.add(getLocalThemeByFilePath(context, file.getAbsolutePath()));
			}
		}
		return list;
	}

	/**
	 * The theme item of a local file: an apk's label and package when the package manager can read
	 * it, otherwise the file's name.
	 */
	public static ThemeItemInfo getLocalThemeByFilePath(Context context, String path) {
		File file = new File(path);
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		ThemeItemInfo item = new ThemeItemInfo();
		item.setFullName(name);
		item.setName(dot > 0 ? name.substring(0, dot) : name);
		item.setThemeAbultePath(path);
		item.setSize(String.valueOf(file.length()));
		item.setIslocal(true);
		if (context != null && name.endsWith(".apk")) {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageArchiveInfo(path, 0);
			if (info != null) {
				ApplicationInfo app = info.applicationInfo;
				app.sourceDir = path;
				app.publicSourceDir = path;
				item.setPackageName(info.packageName);
				item.setName(String.valueOf(app.loadLabel(pm)));
			}
		}
		return item;
	}
}
