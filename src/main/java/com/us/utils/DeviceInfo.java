/*
 * Reads carrier codes and the carrier name from the SIM, language and country from the default
 * locale, and system properties through reflection. When there is no context or telephony service,
 * the SIM-based methods return empty strings.
 */
package com.us.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.util.Locale;

/** Device and carrier facts for the ad reports. */
public final class DeviceInfo {
    private static String operator(Context context) {
        TelephonyManager tm = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getSimOperator();
        return op == null ? "" : op;
    }

    public static String getMcc(Context context) {
        String op = operator(context);
        // The SIM operator string is the 3-digit country code followed by the network code. For
        // example, "12345" gives MCC "123" and MNC "45". A string shorter than 3 gives an empty
        // MCC, and one of exactly 3 gives an empty MNC.
        return op.length() >= 3 ? op.substring(0, 3) : "";
    }

    public static String getMnc(Context context) {
        String op = operator(context);
        return op.length() > 3 ? op.substring(3) : "";
    }

    public static String getSpn(Context context) {
        TelephonyManager tm = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getSimOperatorName();
    }

    public static String getLanguage(Context context) {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry(Context context) {
        return Locale.getDefault().getCountry();
    }

    public static String getSystemProperty(String key, String def) {
        try {
            // android.os.SystemProperties is not public API, so it is reached by reflection. Any
            // failure, such as a missing class or method, returns def.
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }
}
