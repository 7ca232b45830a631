package com.jalmelio.application.standard.utils;

import android.util.Log;

/**
 * The old app's log, written only while DEBUG is on.
 */
public class Elog {

	public static boolean DEBUG = false;

	public static void i(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (DEBUG) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
