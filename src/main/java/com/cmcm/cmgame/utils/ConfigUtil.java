package com.cmcm.cmgame.utils;

/**
 * Switches of the SDK's remote config, kept in the SDK cache under section + key. A switch that
 * was never stored gives its default.
 */
public class ConfigUtil {
    @SuppressWarnings("unchecked")
    public static <T> T getConfigValue(String section, String key, T def, Class<T> type) {
        String name = section + key;
        if (type == boolean.class || type == Boolean.class) {
            return (T) Boolean.valueOf(CacheUtils.getBoolean(name, (Boolean) def));
        }
        if (type == int.class || type == Integer.class) {
            return (T) Integer.valueOf(CacheUtils.getInt(name, (Integer) def));
        }
        if (type == String.class) {
            return (T) CacheUtils.getString(name, (String) def);
        }
        return def;
    }
}
