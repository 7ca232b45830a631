package com.jalmelio.cut_picture_module.tools;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Thumbnails of the picture folders, kept by key: the most recent in memory and all of them as
 * files on the SD card, so they outlive the process.
 */
public class CacheStore {

	private static final int MEMORY_ENTRIES = 64;
	private static CacheStore persistent;

	private final Map<String, byte[]> memory = new LinkedHashMap<String, byte[]>(16, 0.75f, true) {
		private static final long serialVersionUID = 1L;

		@Override
		protected boolean removeEldestEntry(Map.Entry<String, byte[]> eldest) {
			return size() > MEMORY_ENTRIES;
		}
	};
	private final File dir;

	private CacheStore(File dir) {
		this.dir = dir;
	}

	public static synchronized CacheStore persistentStore() {
		if (persistent == null) {
			persistent = new CacheStore(new File(Environment.getExternalStorageDirectory(), "jalmelio/cache/thumbs"));
		}
		return persistent;
	}

	private File file(String key) {
		return new File(dir, Integer.toHexString(key.hashCode()) + "_" + key.length());
	}

	public synchronized Object get(String key) {
		byte[] value = memory.get(key);
		if (value == null && file(key).isFile()) {
			try {
				InputStream in = new FileInputStream(file(key));
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				in.close();
				value = out.toByteArray();
				memory.put(key, value);
			} catch (IOException e) {
				value = null;
			}
		}
		return value;
	}

	public synchronized void put(String key, byte[] value) {
		if (value == null) {
			return;
		}
		memory.put(key, value);
		try {
			dir.mkdirs();
			FileOutputStream out = new FileOutputStream(file(key));
			try {
				out.write(value);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// kept in memory only
		}
	}
}
