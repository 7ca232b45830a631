package com.us.imp.internal.loader;

import android.content.Context;
import android.provider.Settings;

import com.us.ads.api.AdSdk;

/** Identifiers and consent flags sent with the ad reports. */
public final class LoaderInfo {
    public static String getAndroidId() {
        Context context = AdSdk.getContext();
        String id = context == null ? null : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** No advertising-id service here: empty. */
    public static String getAdvertisingId() {
        return "";
    }

    public static String getPer() {
        return "0";
    }

    public static String getEu() {
        return "0";
    }
}
