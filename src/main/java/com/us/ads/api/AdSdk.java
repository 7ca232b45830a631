package com.us.ads.api;

import android.content.Context;
import android.text.TextUtils;

import com.us.utils.TaskExecutor;
import com.us.imp.internal.loader.ConfigStore;
import com.us.imp.internal.loader.SdkLoader;
import com.us.utils.internal.ReceiverUtils;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Process-wide entry point holding the publisher id, ad unit id, application context and event
 * tracker in static fields, so every caller shares one state.
 */
public abstract class AdSdk {
    private static String publisherId;
    private static String adUnitId;
    private static Context appContext;
    private static AdEventListener eventTracker;

    /**
     * volatile so a change written on one thread is seen by isEnabled on others.
     */
    public static volatile boolean enabled = true;
    static {
        new Hashtable<>();
    }

    /**
     * Combine the params which are used to track the load duration.
     * 
     * @param posid The position id.
     * @param tag The ad type name.
     * @param duration The duration.
     * @return the params map.
     */
    private static Map<String, String> buildEventParams(String posid, String tag, long duration) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("posid", posid);
        params.put("adTypeName", tag);
        // Stored as a decimal string, e.g. 1500 becomes "1500".
        params.put("loadTime", String.valueOf(duration));
        return params;
    }

    /**
     * Combine the params which are used to track the errors.
     * 
     * @param posid The position id.
     * @param tag The ad type name.
     * @param duration The duration.
     * @param errorCode The error code.
     * @return the params map.
     */
    private static Map<String, String> buildErrorParams(String posid, String tag, long duration, String errorCode) {
        Map<String, String> params = buildEventParams(posid, tag, duration);
        // If the errorCode is null or empty, the map is returned without errorCode.
        if (!TextUtils.isEmpty(errorCode)) {
            params.put("errorcode", errorCode);
        }
        return params;
    }

    /**
     * Initializes this SDK for Ads.
     * 
     * @param context Context used by the SDK.
     * @param publisherId Your publisher id, must not be null or empty.
     * @param adUnitId The ad unit id.
     * @param enableLoader Whether the loader is enabled.
     * @param loaderOptOut Whether the loader opts out.
     */
    public static void init(final Context context, final String publisherId, String adUnitId, final boolean enableLoader, final boolean loaderOptOut) {
        // Checked before any field is assigned, so a rejected call leaves values from an earlier
        // init in place.
        if (TextUtils.isEmpty(publisherId)) {
            throw new IllegalArgumentException("PublisherID cannot be null or empty");
        }
        AdSdk.appContext = context != null ? context.getApplicationContext() : null;
        AdSdk.publisherId = publisherId;
        AdSdk.adUnitId = adUnitId;

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Any Throwable from this background setup is caught and dropped, so init never
                // reports these failures to its caller.
                try {
                    AdSdk.setLoaderEnabled(appContext, enableLoader);
                    AdSdk.setLoaderOptOut(appContext, loaderOptOut);
                    // The loader's publisher id is written only while it has none, so a later init
                    // with another id changes AdSdk's id but not the loader's.
                    if (!TextUtils.isEmpty(publisherId) && TextUtils.isEmpty(SdkLoader.getPublisherId())) {
                        SdkLoader.setPublisherId(publisherId);
                    }
                    // Config is reloaded only when SdkLoader reports "config_last_save_time" as
                    // expired, using the id stored above.
                    if (SdkLoader.isExpired("config_last_save_time")) {
                        ConfigStore.getInstance().loadConfig(AdSdk.getPublisherId());
                    }
                    ReceiverUtils.registerReceivers(appContext);
                } catch (Throwable ignored) {

                }
            }
        });

    }

    /**
     * Set whether enable loader.
     *
     * @param context Context from the application or activity.
     * @param enable  If true, enable loader sdk;
     *                if false, disable loader sdk.
     */
    public static void setLoaderEnabled(final Context context, final boolean enable) {
        // appContext is filled only while still null, so a context already stored by init is kept
        // and later contexts are ignored.
        if (context != null && appContext == null) {
            appContext = context.getApplicationContext();
        }
        // With no context stored, the flag never reaches SdkLoader.
        if (appContext != null) {
            com.us.imp.internal.loader.SdkLoader.setEnabled(enable);
        }
    }
    /**
     * Track an event with its load and error information.
     *
     * @param event This is the event that occurred.
     * @param posid The position id.
     * @param tag The ad type name.
     * @param duration The load time.
     * @param errorCode The error code.
     * @param params Extra params, may be null.
     */
    public static void trackEvent(Const.Event event, String posid, String tag, long duration, String errorCode, Map<String, String> params) {
        // No params are built and nothing is sent while eventTracker is null.
        if (eventTracker != null) {
            // build error params
            Map<String, String> errorParams = buildErrorParams(posid, tag, duration, errorCode);
            if (params != null) {
                // Extra params go in after the built keys, so an extra "posid", "adTypeName",
                // "loadTime" or "errorcode" replaces the built value.
                errorParams.putAll(params);
            }
            eventTracker.onEvent(event, errorParams);
        }
    }

    /**
     * Set whether the Loader sdk opts out.
     *
     * @param context The context from the application or activity.
     * @param optOut The opt-out flag passed to the Loader sdk.
     */
    public static void setLoaderOptOut(final Context context, final boolean optOut) {
        // Same rule as setLoaderEnabled: the first stored context wins and the flag is dropped
        // without one.
        if (context != null && appContext == null) {
            appContext = context.getApplicationContext();
        }
        if (appContext != null) {
            com.us.imp.internal.loader.SdkLoader.setOptOut(optOut);
        }
    }

    /**
     * Gets the ad unit id.
     *
     * @return String ad unit id.
     */
    public static String getAdUnitId() {
        return adUnitId;
    }

    /**
     * Obtains the application context
     * @return Context
     */
    public static Context getContext() {
        return appContext;
    }

    /**
     * Whether Ads enabled.
     *
     * @return true if Ads enabled, else false.
     */
    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Gets the publisher id;
     *
     * @return String publisher id.
     */
    public static String getPublisherId() {
        return publisherId;
    }
}
