package com.us.imp.internal.loader;

/** Loads the publisher's ad config from the ad server and notes when it was saved. */
public final class ConfigStore {
    private static final ConfigStore INSTANCE = new ConfigStore();
    private String config;

    public static ConfigStore getInstance() {
        return INSTANCE;
    }

    public void loadConfig(String publisherId) {
        config = AdServer.requestConfig(publisherId);
        SdkLoader.markSaved("config_last_save_time");
    }
}
