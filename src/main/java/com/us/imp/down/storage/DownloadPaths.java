/*
 * Builds download file paths. Each path is the getDownloadDir directory plus a name made from the
 * package, appid and versionCode. The extension, .apk or .tem, follows the requested PathKind and,
 * for an in-progress download, the stored progress.
 */
package com.us.imp.down.storage;

import android.os.Environment;

import com.us.imp.download.DownloadAppManager;
import com.us.imp.down.db.DbUtils;
import com.us.imp.down.logic.bean.DownloadInfo;

import java.util.regex.Pattern;

public final class DownloadPaths {
	public static String downloadDir = "/Downloadapk";

	// 优先使用设置的根目录, 否则在外部存储未挂载时用第二存储卷, 再否则用外部存储
	public static String getDownloadDir() {
		String baseDir = DownloadAppManager.getInstance().getPkgName();
		boolean noBaseDir = baseDir == null || baseDir.trim().length() == 0;
		String path;
		if (!noBaseDir) {
			path = DownloadAppManager.getInstance().getPkgName() + downloadDir;
		} else if (!"mounted".equals(Environment.getExternalStorageState())) {
			if (StorageVolumes.getStorageDir(101) != null) {
				path = StorageVolumes.getStorageDir(101).getPath() + downloadDir;
			} else {
				path = null;
			}
		} else {
			path = Environment.getExternalStorageDirectory().getPath() + downloadDir;
		}

		if (path != null) {
			// Each "//" pair is collapsed, so "/sdcard/" plus "/Downloadapk" becomes
			// "/sdcard/Downloadapk". When no location is found the method returns an empty string,
			// not null.
			path = Pattern.compile("\\/\\/").matcher(path).replaceAll("\\/");
		} else {
			path = "";
		}
		return path;
	}

	public static String getFilePath(DownloadInfo app, int type, boolean noDb) {
		if (app == null || app.getPkgName() == null || app.getPkgName().equals(""))
			return null;
		DownloadInfo record = app;
		// Unless noDb is set, the app's database record must exist. Only its progress is read; the
		// name parts come from app itself.
		if (!noDb) {
			final int appid = app.getAppId();
			record = (DownloadInfo) DbUtils.getInstance().execute(4, appid, (short) 5);
			if (record == null)
				return null;
		}
		String ext = ".apk";
		// TYPE_TEMP always gets .tem, TYPE_DOWNLOADING gets .tem until progress is 100, and
		// TYPE_APK or any other value gets .apk.
		if (PathKind.TYPE_APK != type) {
			if (PathKind.TYPE_TEMP == type || (PathKind.TYPE_DOWNLOADING == type && 100 != record.getProgress())) {
				ext = ".tem";
			}
		}
		final String dir = getDownloadDir();

		final StringBuffer name = new StringBuffer(dir).append("/" + app.getPkgName().replace('.', '_')).append("_" + app.appid).append("_" + app.versionCode).append(ext);
		return name.toString();
	}

	public static final class PathKind {
		public static final int TYPE_APK = 1;
		public static final int TYPE_TEMP = 2;
		public static final int TYPE_DOWNLOADING = 3;
	}

}
