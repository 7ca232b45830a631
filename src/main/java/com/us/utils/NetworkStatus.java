/*
 * Reads the active network from ConnectivityManager and maps it to the codes above. It also picks
 * a download buffer size by whether that network is Wi-Fi. A null context, no active network or a
 * network that isn't connected counts as none.
 */
package com.us.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network state as the download code reads it: 0 unknown, 1 2G, 2 3G, 3 Wi-Fi, 4 none, 5 4G.
 */
public final class NetworkStatus {
    private static NetworkInfo activeInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static int getNetworkType(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return 4;
        }
        // Ethernet is reported as Wi-Fi (3). Any other type that isn't mobile, such as Bluetooth
        // or VPN, gives 0.
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return 3;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 0;
        }
        // On mobile, GPRS, EDGE, CDMA, 1xRTT and iDEN give 1 (2G), and LTE and NR give 5. Every
        // other subtype, including unknown, is treated as 3G (2).
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 1;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return 5;
            default:
                return 2;
        }
    }

    /** Read buffer size for downloads; at least the 1 KB the engine inspects at the start. */
    public static int getChunkSize(Context context) {
        // 16 KB on Wi-Fi and 4 KB otherwise, including when there is no network.
        return isWifi(context) ? 16384 : 4096;
    }
}
