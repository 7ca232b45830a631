package com.jalmelio.application.standard.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Copies a theme package bundled in the app's assets to the SD card.
 */
public class ImportApkMathod {

	/**
	 * Copies the stream into the file (replacing it when replace is set, else keeping an existing
	 * one); closes the stream.
	 */
	public static boolean copyAssetsToSdk(InputStream input, File target, boolean replace) throws IOException {
		try {
			if (target.exists() && !replace) {
				return false;
			}
			File parent = target.getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			FileOutputStream out = new FileOutputStream(target);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = input.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
			}
			return true;
		} finally {
			input.close();
		}
	}
}
