/*
 * Gathers the device details sent with statistics uploads. IMEI and Android id come from
 * app.deviceinfo.DeviceInfo; the MAC address comes from WifiManager, and the rest from display
 * metrics, the default locale, the network interfaces and NetworkUtil. The context is read from
 * StatisticsConfig when an instance is created, so the SDK must be initialised first. The MAC and
 * IP lookups log any failure and return null.
 */
package com.jalmelio.sdk.statistics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.DisplayMetrics;

import com.jalmelio.wallpaper.support.device.NetworkUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * Device details sent with the statistics, read from StatisticsConfig's context. The ids are the
 * app's own (app.deviceinfo.DeviceInfo).
 */
public class DeviceInfo {

    /** Kind of connection an event was recorded on. */
    public enum NetState {
        NONE, WIFI, MOBILE
    }

    /**
     * This holds null if the instance is made before MxStatisticsAgent.init has set the context.
     */
    private final Context context = StatisticsConfig.getContext();

    public String getImei() {
        return app.deviceinfo.DeviceInfo.getInstance(context).getImei();
    }

    public String getAndroidId() {
        return app.deviceinfo.DeviceInfo.getAndroidId(context);
    }

    public String getMacAddress() {
        // Any exception, such as a missing Wi-Fi service, is logged (only when logging is on) and
        // gives null instead of breaking the report.
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            return info != null ? info.getMacAddress() : null;
        } catch (Exception e) {
            new Logger().e("DeviceInfo.getMacAddress()", e);
            return null;
        }
    }

    /** Screen size in pixels, for example "1080*1920". */
    public String getDisplayInfo() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public String getSystemLocale() {
        return Locale.getDefault().toString();
    }

    /** First IPv4 address of the device that is not the loopback one. */
    public String getIPAddress() {
        try {
            // The first non-loopback IPv4 address in enumeration order wins, and IPv6 addresses
            // are skipped. If none is found or enumeration throws, the method falls through to
            // null.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            new Logger().e("DeviceInfo.getIPAddress()", e);
        }
        return null;
    }

    public NetState getNetState() {
        // Availability is checked first, so no connection gives NONE. Any other network that is
        // not Wi-Fi counts as MOBILE.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return NetState.NONE;
        }
        return NetworkUtil.isWifi(context) ? NetState.WIFI : NetState.MOBILE;
    }
}
