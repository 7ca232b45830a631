/*
 * Finds a writable storage volume other than primary external storage, and serves getStorageDir's
 * choice between primary storage, that volume and the app's files directory. On API 14 and later
 * it queries the storage system service by reflection for volume paths and states. Earlier
 * releases scan the vold fstab files instead. A candidate counts only once prepareDownloadDir has
 * written to it and ensured the download folder inside it.
 */
package com.us.imp.down.storage;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.us.imp.download.DownloadAppManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class StorageVolumes {
	private static final String[] VOLD_FSTAB_PATHS = {"/etc/vold.fstab", "/etc/internal_sd.fstab", "/etc/external_sd.fstab"};
	private static Object storageService = null;
	private static Method getVolumePathsMethod = null;
	private static Method getVolumeStateMethod = null;

	private static File findExternalVolume() {
		if (Build.VERSION.SDK_INT >= 14) {
			storageService = DownloadAppManager.appContext.getSystemService("storage");
			try {
				getVolumePathsMethod = storageService.getClass().getMethod("getVolumePaths");
				getVolumeStateMethod = storageService.getClass().getMethod("getVolumeState", String.class);

				String[] paths = getVolumePaths();
				if (paths != null) {
					for (int i = 0; i < paths.length; i++) {
						// Skips the primary external storage path and any volume whose state is
						// not "mounted". The first remaining path that prepareDownloadDir accepts
						// is returned, and reflection failures are logged and give null.
						if (paths[i] != null && !paths[i].equals(Environment.getExternalStorageDirectory().getAbsolutePath()) && getVolumeStateMethod.invoke(storageService, paths[i]).equals("mounted")) {
							File file = new File(paths[i]);

							if (prepareDownloadDir(file.getAbsolutePath())) {
								return file;
							}
						}
					}
				}
				return null;
			} catch (Exception e) {
				Log.e("stacktrace_tag","stackerror:" , e);
			}
		}
		return null;
	}

	public static File getStorageDir(int from) {
		File ret = Environment.getExternalStorageDirectory();
		// Unknown codes fall back to primary external storage, and so does 101 when no secondary
		// volume is found. 102 returns the app's internal files directory.
		switch (from) {
		case 100:
			ret = Environment.getExternalStorageDirectory();
			break;
		case 101:
			File file;
			if (Build.VERSION.SDK_INT >= 14) {
				file = findExternalVolume();
			} else {
				file = findVolumeFromFstab();
			}
			if (file != null) {
				ret = file;
			}
			break;
		case 102:
			ret = DownloadAppManager.appContext.getFilesDir();
		}

		return ret;
	}

	private static boolean prepareDownloadDir(String path) {
		try {
			File file = new File(path);
			if ((file.exists()) && (file.isDirectory()) && (file.canRead())) {
				// The probe name carries the current time. A file already using that name is
				// renamed aside with a trailing 0. createNewFile then tests whether the volume
				// accepts writes, and an IOException lands in the catch, giving false.
				File localPath = new File(file, ".nomedia_" + System.currentTimeMillis());
				while (localPath.exists()) {
					localPath.renameTo(new File(file, localPath.getName() + "0"));
				}
				localPath.createNewFile();
				if (localPath.exists()) {
					localPath.delete();
					String filePath = path + DownloadPaths.downloadDir;
					File fileFolder = new File(filePath);
					if (!fileFolder.exists()) {
						File parent = fileFolder.getParentFile();
						if (!parent.exists()) {
							if (!parent.mkdir()) {
								parent.mkdir();
							}
						}
						if (!fileFolder.mkdir()) {
							fileFolder.mkdir();
						}
					}

					// A plain file sitting where the download folder belongs is deleted and
					// replaced by a directory. The result is true whenever something exists at the
					// folder path afterwards.
					if (fileFolder.exists()) {
						if (!fileFolder.isDirectory()) {
							if (fileFolder.delete()) {
								if (!fileFolder.mkdir()) {
									fileFolder.mkdir();
								}
							}
						}
					}
					return fileFolder.exists();
				}
			}
		} catch (Exception e) {
			Log.e("stacktrace_tag","stackerror:", e);
		}

		return false;
	}

	private static File findVolumeFromFstab() {
		BufferedReader bufferedReader = null;
		try {
			String[] fstabPaths = VOLD_FSTAB_PATHS;
			int count = fstabPaths.length;
			for (int i = 0; i < count; i++) {
				String fstab = fstabPaths[i];
				// A missing fstab is skipped and the search goes on with the remaining files.
				try {
					bufferedReader = new BufferedReader(new FileReader(fstab));
				} catch (FileNotFoundException e) {
					Log.e("stacktrace_tag","stackerror:" , e);
					continue;
				}
				// The first line of each file is skipped unchecked. After it, comment lines and
				// lines lacking "dev_mount" or "sdcard" are ignored.
				bufferedReader.readLine();
				while (true) {
					fstab = bufferedReader.readLine();
					if (fstab == null)
						break;
					if (fstab.startsWith("#"))
						continue;
					if (!fstab.contains("dev_mount"))
						continue;
					if (!fstab.contains("sdcard"))
						continue;

					// The line is split on runs of tabs or spaces, and the mount point is the third
					// field. "dev_mount sdcard /mnt/sdcard" gives "/mnt/sdcard".
					String[] fields = fstab.trim().split("[\t ]+");

					String mountPoint = fields[2];

					// The primary external storage mount point is passed over, since only another
					// volume is wanted.
					if (Environment.getExternalStorageDirectory().getAbsolutePath().equals(mountPoint))
						continue;

					File file = new File(mountPoint);
					if (prepareDownloadDir(file.getAbsolutePath())) {
						return file;
					}
				}
				// The reader is closed before the next fstab file is opened. On an early return or
				// exception, the finally block closes the one still open.
				bufferedReader.close();
				bufferedReader = null;
			}
		} catch (FileNotFoundException e) {
			Log.e("stacktrace_tag","stackerror:" , e);
		} catch (IOException e) {
			Log.e("stacktrace_tag","stackerror:" , e);
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					Log.e("stacktrace_tag","stackerror:" , e);
				}
			}
		}

		return null;
	}

	private static String[] getVolumePaths() {
		// Returns null until findExternalVolume has cached the service and method, and also when
		// the reflective call fails.
		if ((getVolumePathsMethod != null) && (storageService != null)) {
			try {
				return (String[]) getVolumePathsMethod.invoke(storageService, new Object[0]);
			} catch (IllegalArgumentException e) {
				Log.e("stacktrace_tag","stackerror:" , e);
			} catch (IllegalAccessException e) {
				Log.e("stacktrace_tag","stackerror:" , e);
			} catch (InvocationTargetException e) {
				Log.e("stacktrace_tag","stackerror:" , e);
			}
		}
		return null;
	}
}
