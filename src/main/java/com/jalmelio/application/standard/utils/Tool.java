/*
 * Static helpers for extracting a file name from a URL, checking whether a package is installed,
 * creating and emptying folders, running an install command and testing whether a class can be
 * loaded. Failures are mostly turned into null or false returns and logged.
 */
package com.jalmelio.application.standard.utils;

import android.content.pm.PackageInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class Tool {
	/**
	 * 从url链接中获取文件名
	 */
	public static String getFileNameFromUrl(String Url) {
		String name = null;

		URL u;

		try {
			u = new URL(Url);
			// getFile keeps the path and query, and getName keeps the text after the last slash: a
			// path /a/b/theme.apk gives "theme.apk"; a malformed URL gives null.
			name = new File(u.getFile()).getName();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}

		return name;
	}

	/**
	 * 检查是否安装完成
	 */
	public static boolean getIsInstallStatus(String packageName) {// 检查apk是否安装完成
		boolean isinstall = false;

		// Uses Settings.mContext and compares each applicationInfo.packageName, stopping at the
		// first match.
		List<PackageInfo> packs = Settings.mContext.getPackageManager()
				.getInstalledPackages(0);
		for (int i = 0; i < packs.size(); i++) {
			PackageInfo packinfo = packs.get(i);
			String str_packagename = packinfo.applicationInfo.packageName;
			Elog.i("TAG", "str_packagename=" + str_packagename);
			Elog.i("TAG", "str_packagename1=" + packinfo.packageName);
			if (str_packagename.equals(packageName)) {
				isinstall = true;
				break;
			}
		}

		return isinstall;
	}

	/**
	 * 创建目录函数。
	 * 
	 * @param dirPath
	 *            要创建的目录
	 */
	public static void createdir(String dirPath) {// 创建目录函数。

		File filedir = new File(dirPath);
		// mkdir creates only the last level; if a parent is missing, nothing is created and no
		// error is raised.
		if (!filedir.exists())// 判断目录是否存在
			filedir.mkdir();

	}

	/**
	 * 执行静默安装命令
	 * 
	 * @param apkFileName
	 *            要安装的APK全名如apk20111202.apk
	 * @return 命令输出，出错时为null
	 */
	public static String runInstallCommand(String apkFileName) {
		Process process = null;
		InputStream cmdInput = null;
		StringBuffer cmdOut = new StringBuffer();
		String result = null;
		try {
			// exec splits the string on spaces and runs it without a shell; only standard output
			// is read.
			process = Runtime.getRuntime().exec(
					"adb install -r " + apkFileName);
			cmdInput = process.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					cmdInput));
			String line;

			while ((line = br.readLine()) != null) {
				cmdOut.append(line);
			}
			// Output lines are joined without separators and trimmed; any exception yields null
			// instead.
			result = cmdOut.toString().trim();

		} catch (Exception e) {
			Elog.d("*** DEBUG ***", "Unexpected error - "
					+ "Here is what I know: " + e.getMessage());
			result = null;
		} finally {
			try {
				if (cmdInput != null) {
					cmdInput.close();
				}
				// Cleanup errors are ignored.
				process.destroy();
			} catch (Exception e) {
			}
		}
		return result;
	}

	// 删除文件夹内的所有内容
	// param folderPath 文件夹完整绝对路径
	public static void delFolder(String folderPath) {
		try {
			// Only the contents are removed; the folder itself stays.
			delAllFile(folderPath); // 删除完里面所有内容
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 删除指定文件夹下所有文件
	// param path 文件夹完整绝对路径
	public static boolean delAllFile(String path) {
		boolean flag = false;
		File file = new File(path);
		// A missing path or a plain file returns false without deleting anything.
		if (!file.exists()) {
			return flag;
		}
		if (!file.isDirectory()) {
			return flag;
		}
		String[] tempList = file.list();
		File temp = null;
		for (int i = 0; i < tempList.length; i++) {
			// Avoids a doubled separator when path already ends with one.
			if (path.endsWith(File.separator)) {
				temp = new File(path + tempList[i]);
			} else {
				temp = new File(path + File.separator + tempList[i]);
			}
			if (temp.isFile()) {
				temp.delete();
			}
			// A subdirectory is emptied recursively and then deleted; flag becomes true only here,
			// so a folder holding just files returns false even though they were deleted.
			if (temp.isDirectory()) {
				delAllFile(path + "/" + tempList[i]);// 先删除文件夹里面的文件
				delFolder(path + "/" + tempList[i]);
				temp.delete();
				flag = true;
			}
		}
		return flag;
	}

	public static boolean isHaveTheClass(String lassStr) {
		boolean isHave = true;
		try {
			// Class.forName also initializes the class; any load or initialization failure caught
			// here returns false.
			Class.forName(lassStr);
		} catch (NoClassDefFoundError e) {
			isHave = false;

		} catch (Exception e) {
			isHave = false;
		}
		return isHave;
	}
}
