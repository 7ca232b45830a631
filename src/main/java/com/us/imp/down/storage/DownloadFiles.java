/*
 * File helpers for app downloads. They read the full size from HTTP headers and locate or delete a
 * download's .apk and .tem files under the DownloadPaths directory. They also promote a finished
 * .tem to .apk and measure free space on the volume that StorageVolumes.getStorageDir picks for
 * the app's getCheckStateOrDefault value.
 */
package com.us.imp.down.storage;

import android.os.StatFs;

import com.us.imp.down.logic.bean.DownloadInfo;

import java.io.File;
import java.net.HttpURLConnection;

public final class DownloadFiles {
	private static int MEGABYTE = 1048576;

	/**
	 * "bytes 0-99/1000" yields 1000. A missing header or an unparsable total, such as "*" or a
	 * value past the long range, yields -1.
	 */
	public static long getTotalLength(HttpURLConnection connection) {
		long fileSize = -1;
		String contentRange = connection.getHeaderField("Content-Range");
		String sFileSize = null;
		try {
			if (contentRange != null) {
				sFileSize = contentRange.substring(contentRange.indexOf("/") + 1);
			}
			if (sFileSize != null)
				fileSize = Long.parseLong(sFileSize);
		} catch (Exception e) {

		}
		return fileSize;
	}

	/**
	 * The whole file's length: the total of Content-Range, else the body's Content-Length.
	 */
	public static long getContentLength(HttpURLConnection connection) {
		long total = getTotalLength(connection);
		return total > 0 ? total : connection.getContentLengthLong();
	}

	/**
	 * Creates the download directory and its parent when missing, and replaces a plain file at
	 * that path with a directory. It returns null if no directory results; otherwise it returns
	 * the TYPE_DOWNLOADING path, which ends in .tem until the recorded progress is 100.
	 */
	public static File getDownloadFile(DownloadInfo app, boolean noDb) {
		if (app == null)
			return null;

		String filePath = DownloadPaths.getDownloadDir();
		File dir = new File(filePath);
		if (!dir.exists()) {
			File parent=dir.getParentFile();
			if(!parent.exists()){
				if(!parent.mkdir()){
				parent.mkdir();	
				}
			}
			if (!dir.mkdir()) {
				dir.mkdir();
			}
		} 
		
		if(dir.exists()){
			if(!dir.isDirectory()){
				if(dir.delete()){
					if (!dir.mkdir()) {
						dir.mkdir();
					}
				}
			}
		}
		if(!dir.exists()){
			return null	;
		}
		 
		
		String name = null;
		if (app != null) {
			name = DownloadPaths.getFilePath(app, DownloadPaths.PathKind.TYPE_DOWNLOADING, noDb);
			if (name != null) {
				return new File(name);
			}
		}
		return null;
	}

	public static void deleteDownloadFiles(DownloadInfo app) {
		if (app == null)
			return;
		final String downloadFolder = DownloadPaths.getDownloadDir();
		// Two passes, .apk then .tem. Each pass deletes both "<appId><suffix>" and the
		// getFilePath-style name, such as com_a_b_7_3.apk for package com.a.b, appid 7 and
		// versionCode 3.
		for (int i = 0; i <= 1; i++) {
			String suf = ".apk";
			if (1 == i) {
				suf = ".tem";
			}
			if (null != app && null != downloadFolder) {// 删除以.apk和.tem结束的文件
				File download_file = new File(downloadFolder + "/" + app.getAppId() + suf);
				if (download_file.exists()) {
					download_file.delete();
				}
				String pkgname = app.getPkgName();
				String filepath = null;
				if (pkgname != null && !pkgname.equals("")) {
					final StringBuffer name = new StringBuffer(downloadFolder).append("/" + pkgname.replace('.', '_')).append("_" + app.appid).append("_" + app.versionCode).append(suf);
					filepath = name.toString();

				}
				if (filepath != null) {
					File dellfilepath = (new File(filepath));
					if (dellfilepath.exists()) {
						dellfilepath.delete();
					}
				}

			}
		}
	}

	public static boolean hasEnoughSpace(DownloadInfo app, long size) {
		int dir = app.getCheckStateOrDefault();
		StatFs stat = new StatFs(StorageVolumes.getStorageDir(dir).getPath());
		long reserve = 4;
		// Four blocks are held back, and the long reserve makes the product long. Example: 1000
		// free blocks of 4096 bytes give 996 × 4096 = 4079616 bytes.
		long availableBytes = (stat.getAvailableBlocks() - reserve) * stat.getBlockSize();

		return (availableBytes > 0 && (availableBytes >= size));
	}

	public static boolean renameTempFile(DownloadInfo app) {
		if (app == null)
			return false;
		// Both paths need the app's database record, so a missing record returns false. An
		// existing .apk is deleted before the rename even when no temp file exists.
		String tempFileName = DownloadPaths.getFilePath(app, DownloadPaths.PathKind.TYPE_TEMP, false);
		String apkFileName = DownloadPaths.getFilePath(app, DownloadPaths.PathKind.TYPE_APK, false);
		if (null == tempFileName || null == apkFileName) {
			return false;
		}

		File tempFile = new File(tempFileName);
		File apkFile = new File(apkFileName);
		if (apkFile.exists())
			apkFile.delete();

		return tempFile.exists() && tempFile.renameTo(apkFile);
	}

	public static int getAvailableSpaceMb(DownloadInfo app) {
		int dir = app.getCheckStateOrDefault();
		// Only 0x64 and 0x65 are measured; these are the codes getStorageDir maps to primary
		// external storage and to the secondary volume. Any other value yields 0. Example: 2000000
		// blocks of 4096 bytes give 7812 MB after truncation.
		switch (dir) {
		case 0x64:
		case 0x65:
			StatFs stat = new StatFs(StorageVolumes.getStorageDir(dir).getPath());
			return (int) ((double) stat.getAvailableBlocks() * (double) stat.getBlockSize() / (double) MEGABYTE);
		}
		return 0;
	}
}
