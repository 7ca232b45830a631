package com.jalmelio.wallpaper.util.privacy;

import lib.app.init.AppInit;
import prefs.store.core.PreferenceStore;

/**
 * Whether the user has accepted the privacy policy, kept in the app's preferences.
 */
public class PrivacyManager {

    private static final String KEY = "privacy_policy_agreed";
    private static final PrivacyManager INSTANCE = new PrivacyManager();

    public static PrivacyManager getInstance() {
        return INSTANCE;
    }

    public boolean isPolicyAccepted() {
        return new PreferenceStore(AppInit.getApplication()).getBoolean(KEY, false);
    }

    public void setAgreed(boolean agreed) {
        new PreferenceStore(AppInit.getApplication()).putBoolean(KEY, agreed);
    }
}
