package com.jalmelio.application.standard.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Process-wide state of the old download model: the context it works in, the account server's
 * address and session, the phone's description and how many download rows a list shows.
 */
public class Settings {

	public static Context mContext;
	public static String httpUrl = "http://account.wallpaper-old.example/api.php?";
	public static int listShowingNumber = 10;
	public static String sessionStr;
	public static String OSVersion = "&os=" + android.os.Build.VERSION.RELEASE;
	public static String Model = "&model=" + android.os.Build.MODEL;
	public static String phoneid = "&phoneid=";

	public static void toast(String text) {
		if (mContext != null) {
			Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
		}
	}

	/** Whether a network is connected. */
	public static boolean getNetworkConnectionStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
