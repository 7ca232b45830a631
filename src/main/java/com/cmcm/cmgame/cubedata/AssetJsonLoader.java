package com.cmcm.cmgame.cubedata;

import com.cmcm.cmgame.common.log.GameLog;
import com.cmcm.cmgame.utils.AppConfigUtils;
import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads a JSON file of the app's assets into a class; null when missing or unreadable.
 */
public class AssetJsonLoader {
    public static <T> T load(String asset, Class<T> type) {
        try (InputStream in = AppConfigUtils.getContext().getAssets().open(asset)) {
            return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), type);
        } catch (Exception e) {
            GameLog.error("AssetJsonLoader", "load " + asset, e);
            return null;
        }
    }
}
