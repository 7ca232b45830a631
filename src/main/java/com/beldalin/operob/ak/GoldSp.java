/*
 * Keeps four string values (a MAC string, an IMEI-like string, latitude and longitude) in one
 * shared preferences file, each under its own key. Every accessor opens the file with the mode
 * chosen by getConMode. A null context makes getters return "" and setters do nothing, and a
 * missing key also reads as "". HostInfo and HostParam use these entries as a cache, so a value
 * found once is reused by later calls.
 */
package com.beldalin.operob.ak;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class GoldSp {

	private static final String AD_PREFERENCES = "ggax.sp";
	private static final String CUSTOM_MAC = "_cmc";
	private static final String CUSTOM_IMEI = "_cim";
	private static final String CUSTOM_LATITUDE = "_cla";
	private static final String CUSTOM_LONGTUDE = "_clg";

	/**
	 * Returns MODE_MULTI_PROCESS on API 14 and above and MODE_PRIVATE below that; if the version
	 * check throws, the mode stays MODE_PRIVATE.
	 */
	public static int getConMode() {
		int mode = Context.MODE_PRIVATE;
		try {
			if (Build.VERSION.SDK_INT >= 14) {
				mode = Context.MODE_MULTI_PROCESS;
				return mode;
			}

		} catch (NumberFormatException e) {
		} catch (Exception e) {
		}
		return mode;
	}

	public static void setMxCustomImei(Context mContext, String imei) {
		if (null == mContext) {
			return;
		}
		SharedPreferences sp = mContext.getSharedPreferences(
				AD_PREFERENCES, getConMode());
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(CUSTOM_IMEI, imei);
		// commit writes synchronously and blocks until the value is stored, so a getter called
		// right after sees the new value.
		editor.commit();
	}

	public static void setMacString(Context mContext, String cmac) {
		if (null == mContext) {
			return;
		}
		mContext.getSharedPreferences(AD_PREFERENCES,
				getConMode()).edit().putString(CUSTOM_MAC, cmac).commit();
	}

	/**
	 * An empty result means no latitude has been stored yet; HostParam relies on this to decide
	 * whether to read again.
	 */
	public static String getLaitude(Context mContext) {
		if (null == mContext) {
			return "";
		}
		return mContext.getSharedPreferences(AD_PREFERENCES,
				getConMode()).getString(CUSTOM_LATITUDE, "");
	}

	public static String getLongitude(Context mContext) {
		if (null == mContext) {
			return "";
		}
		return mContext.getSharedPreferences(AD_PREFERENCES,
				getConMode()).getString(CUSTOM_LONGTUDE, "");
	}

	/**
	 * Despite its name, the cmac parameter holds the latitude text, for example "31.23" as
	 * produced by HostInfo.get2Point.
	 */
	public static void setLatitude(Context mContext, String cmac) {
		if (null == mContext) {
			return;
		}
		mContext.getSharedPreferences(AD_PREFERENCES,
				getConMode()).edit().putString(CUSTOM_LATITUDE, cmac).commit();
	}

	/**
	 * Same pattern as setLatitude; cmac here holds the longitude text.
	 */
	public static void setLongitude(Context mContext, String cmac) {
		if (null == mContext) {
			return;
		}
		mContext.getSharedPreferences(AD_PREFERENCES,
				getConMode()).edit().putString(CUSTOM_LONGTUDE, cmac).commit();
	}

	public static String getMacString(Context mContext) {
		if (null == mContext) {
			return "";
		}
		return mContext.getSharedPreferences(AD_PREFERENCES,
				getConMode()).getString(CUSTOM_MAC, "");
	}

	public static String getMxCustomImei(Context mContext) {
		if (null == mContext) {
			return "";
		}
		return mContext.getSharedPreferences(AD_PREFERENCES,
				getConMode()).getString(CUSTOM_IMEI, "");
	}
}
