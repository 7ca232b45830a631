package com.cmcm.cmgame.utils;

import android.app.Application;
import android.content.Context;

import com.cmcm.cmgame.RestorePayloadListener;
import com.cmcm.cmgame.CmGameAppInfo;
import com.cmcm.cmgame.account.LoginManager;
import com.cmcm.cmgame.HostImageLoader;
import com.cmcm.cmgame.membership.MembershipManager;

/**
 * The SDK's settings as the host set them in CmGameSdk.init: context, app id, server host, ad
 * slots and image loader.
 */
public class AppConfigUtils {
    private static Application application;
    private static CmGameAppInfo appInfo = new CmGameAppInfo();
    private static HostImageLoader imageLoader;
    private static boolean debug;
    private static RestorePayloadListener restorePayloadListener;
    private static MembershipManager membershipManager;

    public static void init(Application app, CmGameAppInfo info, HostImageLoader loader, boolean isDebug) {
        application = app;
        appInfo = info != null ? info : new CmGameAppInfo();
        imageLoader = loader;
        debug = isDebug;
    }

    public static CmGameAppInfo getAppInfo() {
        return appInfo;
    }

    public static HostImageLoader getImageLoader() {
        return imageLoader;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static String getBaseUrl() {
        return appInfo.getAppHost();
    }

    /**
     * The host's config has no test-environment switch, so the configured host is always used.
     */
    public static boolean isTestEnv() {
        return false;
    }

    public static Context getContext() {
        return application;
    }

    public static Context getAppContext() {
        return application;
    }

    public static String getAppId() {
        return appInfo.getAppId();
    }

    /**
     * A per-install id, made once and kept.
     */
    public static String getClientIid() {
        String iid = CacheUtils.getString("key_client_iid", "");
        if (iid.isEmpty()) {
            iid = HttpUtils.generateId();
            CacheUtils.putString("key_client_iid", iid);
        }
        return iid;
    }

    public static long getUid() {
        return LoginManager.getInstance().getUid();
    }

    /**
     * The SDK's own service host; the same server as getBaseUrl.
     */
    public static String getSdkDir() {
        return getBaseUrl();
    }

    /**
     * The host's config has no report switch: reports are on.
     */
    public static boolean isReportEnabled() {
        return true;
    }

    public static RestorePayloadListener getRestorePayloadListener() {
        return restorePayloadListener;
    }

    public static void setRestorePayloadListener(RestorePayloadListener listener) {
        restorePayloadListener = listener;
    }

    public static MembershipManager getMembershipManager() {
        return membershipManager;
    }

    public static void setMembershipManager(MembershipManager manager) {
        membershipManager = manager;
    }

    /**
     * No exit tip is configured by the host, so the quit dialog hides its tip row.
     */
    public static String getQuitTip() {
        return "";
    }

    public static boolean isQuitRecommendEnabled() {
        return true;
    }

    /**
     * The host configures no reward or VIP features for the H5 games.
     */
    public static boolean isShowReward() {
        return false;
    }

    public static boolean isShowVip() {
        return false;
    }
}
