/*
 * Persists app settings and server-supplied configuration in one PreferenceStore, as plain values
 * or as Gson JSON under fixed keys. Each bean type has a save method and a getter on the same key,
 * and the getter returns null while that key is empty or absent. saveMainEntity splits one server
 * response across those keys plus "white_list_url" and "share_control".
 */
package com.jalmelio.wallpaper.permission;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import prefs.store.core.PreferenceStore;

import com.google.gson.Gson;
import com.jalmelio.wallpaper.common.ad.AdInfoBeanLocal;
import com.jalmelio.wallpaper.part.enter.bean.AppBean;
import com.jalmelio.wallpaper.part.enter.bean.ChannelBean;
import com.jalmelio.wallpaper.part.enter.bean.MainEntity;
import com.jalmelio.wallpaper.part.enter.bean.SearchApiBean;

/**
 * 系统常用配置存储
 */
public class AppConfig{

    private final PreferenceStore preferenceStore;
    private static AppConfig instance = null;

    private AppConfig(Context context) {
        preferenceStore = new PreferenceStore(context);
    }

    /**
     * Double-checked creation: the outer test skips the lock once the instance is built, and the
     * inner one keeps two racing threads from both constructing it. Only the first caller's
     * context reaches the store; later contexts are ignored.
     */
    public static AppConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig(context);
                }
            }
        }
        return instance;
    }

    public int getInt(String key, int defaultValue) {
        return preferenceStore.getInt(key, defaultValue);
    }

    /**
     * Empty means never saved or removed by saveAdConfig(null); otherwise Gson rebuilds
     * AdInfoBeanLocal from the stored JSON.
     */
    @Nullable
    public AdInfoBeanLocal getAdConfig() {
        String json = getString("adconfigv5");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = new Gson();
        AdInfoBeanLocal bean = gson.fromJson(json, AdInfoBeanLocal.class);
        return bean;
    }

    /**
     * Missing keys read as "", which the JSON getters treat as nothing stored.
     */
    public String getString(String key) {
        return preferenceStore.getString(key, "");
    }

    /**
     * A null config removes the key instead of storing JSON, so a later getAdConfig returns null.
     */
    public void saveAdConfig(AdInfoBeanLocal configLocal) {
        if (configLocal != null) {
            Gson gson = new Gson();
            String json = gson.toJson(configLocal);
            putString("adconfigv5", json);
        } else {
            preferenceStore.remove("adconfigv5");
        }
    }

    /**
     * Gson writes a null bean as the text "null", which getApps parses back to null.
     */
    public void saveApps(AppBean appBean) {
        Gson gson = new Gson();
        String json = gson.toJson(appBean);
        putString("main_apps", json);
    }

    public void saveChannel(ChannelBean channelBean) {
        Gson gson = new Gson();
        String json = gson.toJson(channelBean);
        putString("main_channel", json);
    }

    /**
     * mainEntity must be non-null. Its nested beans go to separate keys so getChannel, getSearch
     * and getApps can read them individually. A null whitelist URL is stored as "", and any
     * nonzero shareControl, e.g. 2, is stored as true.
     */
    public void saveMainEntity(MainEntity mainEntity) {
        saveChannel(mainEntity.channels);
        saveSearch(mainEntity.search);
        saveApps(mainEntity.tuiapps);
        String whiteListUrl = mainEntity.whiteListUrl;
        putString("white_list_url", whiteListUrl == null ? "" : whiteListUrl);
        putBoolean("share_control", mainEntity.shareControl != 0);
    }

    public void saveSearch(SearchApiBean searchBean) {
        Gson gson = new Gson();
        String json = gson.toJson(searchBean);
        putString("main_search", json);
    }

    public void putString(String key, String s) {
        preferenceStore.putString(key, s);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferenceStore.getBoolean(key, defaultValue);
    }

    @Nullable
    public ChannelBean getChannel() {
        String json = getString("main_channel");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = new Gson();
        ChannelBean bean = gson.fromJson(json, ChannelBean.class);
        return bean;
    }

    public void putInt(String key, int i) {
        preferenceStore.putInt(key, i);
    }

    public void putBoolean(String key, boolean b) {
        preferenceStore.putBoolean(key, b);
    }

    @Nullable
    public SearchApiBean getSearch() {
        String json = getString("main_search");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = new Gson();
        SearchApiBean bean = gson.fromJson(json, SearchApiBean.class);
        return bean;
    }

    @Nullable
    public AppBean getApps() {
        String json = getString("main_apps");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = new Gson();
        AppBean bean = gson.fromJson(json, AppBean.class);
        return bean;
    }

    /**
     * Writes 0 rather than removing the key, so getInt returns 0 instead of the caller's default.
     */
    public void resetDownloadNum() {
        putInt("download_num", 0);
    }
}
