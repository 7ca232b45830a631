/*
 * Sends game reports and fetches remote configuration, with all network work done by tasks handed
 * to TaskExecutor so that callers return at once. Each public method decides on the caller's
 * thread only whether to run and which URL or cache key to use. The background tasks publish
 * results into shared caches: CacheUtils for the pay URL, GameInfoCache for the ad config and
 * related games, plus a cache file for the raw ad config. Failures are logged and swallowed, and
 * no method returns a result or reports an outcome to its caller.
 */
package com.cmcm.cmgame.account;

import android.text.TextUtils;

import com.cmcm.cmgame.cache.GameInfoCache;
import com.cmcm.cmgame.common.log.GameLog;
import com.cmcm.cmgame.gamedata.bean.CmGameAdConfig;
import com.cmcm.cmgame.gamedata.bean.CmRelatedGameBean;
import com.cmcm.cmgame.response.PayResponse;
import com.cmcm.cmgame.response.RelatedGamesResponse;
import com.cmcm.cmgame.utils.AppConfigUtils;
import com.cmcm.cmgame.utils.CacheUtils;
import com.cmcm.cmgame.utils.DisplayUtils;
import com.cmcm.cmgame.utils.FileUtils;
import com.cmcm.cmgame.utils.HttpUtils;
import com.cmcm.cmgame.utils.PathUtils;
import com.cmcm.cmgame.utils.TaskExecutor;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GameDataRequest {

    /**
     * Built once from the SDK directory setting; when that setting does not yield an http or https
     * address, loadConfigSupport returns before scheduling any task.
     */
    private static final String configSupportUrl = AppConfigUtils.getSdkDir() + "/xyx_sdk/config/support";

    /**
     * 上报游戏数据
     */
    public static void reportGameData(final String gameId, final String gameData) {
        // The setting is checked before scheduling, so disabled reporting costs no background
        // task.
        if (!AppConfigUtils.isReportEnabled()) {
            GameLog.error("gamesdk_GameData", "reportTotalPlayTime => Ignore for setting");
            return;
        }
        TaskExecutor.execute(new TaskExecutor.Task() {
            @Override
            public String getName() {
                return "reportTotalPlayTime";
            }

            @Override
            public void run() {

                try {
                    JSONObject params = new JSONObject();
                    // The "common" block carries the login token, uid, device id and app id, the
                    // same identity fields that reportPlayTime sends.
                    JSONObject common = new JSONObject();
                    common.put("token", LoginManager.getInstance().getToken());
                    common.put("uid", String.valueOf(AppConfigUtils.getUid()));
                    common.put("device_id", DisplayUtils.getDeviceId(AppConfigUtils.getContext()));
                    common.put("app_id", AppConfigUtils.getAppId());
                    params.put("common", common);
                    params.put("game_id", gameId);
                    // gameData must be the text of a JSON object; if it does not parse, JSONObject
                    // throws, the catch below logs it and nothing is posted.
                    JSONObject gameDataObj = new JSONObject(gameData);
                    params.put("game_data", gameDataObj);

                    String url = "https://reward-service.example/xyxjili/gamedata/report";
                    // The post completes asynchronously and its outcome is only logged; the caller
                    // is never told whether the report arrived.
                    HttpUtils.post(url, okhttp3.RequestBody.create(HttpUtils.JSON_MEDIA_TYPE, params.toString()), new HttpUtils.HttpCallback() {
                        @Override
                        public void onSuccess(String jsonResult) {
                            GameLog.debug("gamesdk_GameData", "reportTotalPlayTime onSuccess: " + jsonResult);
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            GameLog.error("gamesdk_GameData", "reportTotalPlayTime onFailure: ", throwable);
                        }
                    });
                } catch (Exception e) {
                    GameLog.error("gamesdk_GameData", "reportTotalPlayTime error", e);
                }
            }
        });
    }

    /**
     * 上报游戏时长
     */
    public static void reportPlayTime(final String gameId, final int gametime) {
        TaskExecutor.execute(new TaskExecutor.Task() {
            @Override
            public String getName() {
                return "reportTotalPlayTime";
            }

            @Override
            public void run() {

                try {
                    JSONObject params = new JSONObject();
                    JSONObject common = new JSONObject();
                    common.put("token", LoginManager.getInstance().getToken());
                    common.put("uid", String.valueOf(AppConfigUtils.getUid()));
                    common.put("device_id", DisplayUtils.getDeviceId(AppConfigUtils.getContext()));
                    common.put("app_id", AppConfigUtils.getAppId());
                    params.put("common", common);
                    // Keys here are "gameid" and "gametime", spelled differently from the
                    // "game_id" key used by reportGameData, so each endpoint's expected names must
                    // be kept as they are.
                    params.put("gameid", gameId);
                    params.put("gametime", gametime);

                    String url = "https://reward-service.example/xyxjili/gametime_report";
                    HttpUtils.post(url, okhttp3.RequestBody.create(HttpUtils.JSON_MEDIA_TYPE, params.toString()), new HttpUtils.HttpCallback() {
                        @Override
                        public void onSuccess(String jsonResult) {
                            GameLog.debug("gamesdk_GameData", "reportTotalPlayTime onSuccess: " + jsonResult);
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            GameLog.error("gamesdk_GameData", "reportTotalPlayTime onFailure: ", throwable);
                        }
                    });
                } catch (Exception e) {
                    GameLog.error("gamesdk_GameData", "reportTotalPlayTime error", e);
                }
            }
        });
    }

    /**
     * 加载游戏自定义配置数据
     */
    public static void loadConfigSupport() {
        // Guards against an empty or non-http(s) base address; in that case nothing is requested
        // and the previously cached pay URL stays in place.
        if (TextUtils.isEmpty(configSupportUrl) ||
                !(configSupportUrl.startsWith("http:") || configSupportUrl.startsWith("https:"))) {
            GameLog.info("gamesdk_GameDataRequest", "getConfigSupport error and url: " + configSupportUrl);
            return;
        }

        TaskExecutor.execute(new TaskExecutor.Task() {
            @Override
            public String getName() {
                return "getConfigSupport";
            }

            @Override
            public void run() {
                try {
                    // Sized for the three query parameters added below.
                    Map<String, Object> params = new HashMap<>(3);
                    params.put("app_id", AppConfigUtils.getAppId());
                    params.put("ver", 101);
                    params.put("uid", Long.toString(AppConfigUtils.getUid()));
                    // HttpUtils parses the reply into a PayResponse; a null result is treated as a
                    // failed request.
                    PayResponse response = HttpUtils.get(configSupportUrl, params, PayResponse.class);
                    if (response == null) {
                        GameLog.warn("gamesdk_GameDataRequest",
                                "getConfigSupport Request " + configSupportUrl + " error");
                        return;
                    }
                    if (response.isSuccessful()) {
                        String h5PayUrl = response.getH5PayUrl();
                        GameLog.info("gamesdk_GameDataRequest", "getConfigSupport h5PayUrl: " + h5PayUrl);
                        // Only a non-empty pay URL overwrites "h5pay_url", so an empty value in a
                        // successful reply keeps the earlier cached URL.
                        if (!TextUtils.isEmpty(h5PayUrl)) {
                            CacheUtils.putString("h5pay_url", h5PayUrl);
                        }
                    } else {
                        GameLog.info("gamesdk_GameDataRequest",
                                "getConfigSupport Request " + configSupportUrl + " error and ret:");
                        response.getRespCommon().printError();
                    }
                } catch (Exception e) {
                    GameLog.error("gamesdk_GameDataRequest", "getConfigSupport error", e);
                }
            }
        });
    }

    public static void loadGameAdConfig(final String gameId, boolean needLoadDefault) {
        final String adConfigUrl;
        // needLoadDefault selects the shared default config; when it is true, gameId plays no part
        // in the address.
        if (needLoadDefault) {
            adConfigUrl = "https://config-cdn.example/gamesdk/default/" + "cmgamesdk_ad_config.json";
        } else {
            adConfigUrl = "https://config-cdn.example/gamesdk/" + gameId + "/" + "cmgamesdk_ad_config.json";
        }

        TaskExecutor.execute(new TaskExecutor.Task() {
            @Override
            public String getName() {
                return "getGameAdConfigData";
            }

            @Override
            public void run() {
                try {
                    // Fetches the config as a raw string with no query parameters, so the same
                    // text can be both parsed and written to disk.
                    String jsonResult = HttpUtils.get(adConfigUrl, (Map) null, (String) null);
                    GameLog.info("gamesdk_GameData", "getGameAdConfigData got response:" + (jsonResult == null ? 0 : jsonResult.length()));
                    if (!TextUtils.isEmpty(jsonResult)) {
                        Gson gson = new Gson();
                        CmGameAdConfig adConfig = gson.fromJson(jsonResult, CmGameAdConfig.class);
                        // The remote flag is set before the object is published into
                        // GameInfoCache.
                        adConfig.setFromRemote(true);
                        GameInfoCache.setAdConfig(adConfig);
                        // The raw JSON is also saved under the app's cache directory as
                        // "cmgamenet_ad_config.json"; when no cache directory is available, only
                        // the in-memory config is updated.
                        File adCacheFile = FileUtils.getCacheFile(AppConfigUtils.getContext());
                        if (adCacheFile != null) {
                            FileUtils.writeFile(PathUtils.addTrailingSlash(adCacheFile.getPath())
                                    + "cmgamenet_ad_config.json", jsonResult);
                        }
                    }
                } catch (Exception e) {
                    GameLog.error("gamesdk_GameData", "GetGameAdConfigData error", e);
                }
            }
        });
    }

    /**
     * 加载推荐游戏
     */
    public static void loadRecommendedGames(final String scene, final String gameId) {
        // A non-empty gameId wins over scene. The same rule picks both the lookup key and the key
        // that results are stored under, so a later call finds what an earlier one saved.
        final String cacheKey = !TextUtils.isEmpty(gameId) ? gameId : scene;
        List<CmRelatedGameBean> rgb = (!TextUtils.isEmpty(gameId)) ?
                GameInfoCache.getRelatedGames(gameId) :
                GameInfoCache.getRelatedGames(scene);

        // A non-empty cached list ends the call without any request. The debug line is written
        // only when CacheUtils has logging enabled.
        if (rgb != null && !rgb.isEmpty()) {
            if (CacheUtils.isLogEnabled()) {
                GameLog.debug("gamesdk_GameDataRequest", "getGameRecommendRelatedData scene: " + scene + " gameId: " + gameId);
            }
            return;
        }

        TaskExecutor.execute(new TaskExecutor.Task() {
            @Override
            public String getName() {
                return "getGameRecommendRelatedData";
            }

            @Override
            public void run() {
                try {
                    final String url = "https://recommend-service.example/xyx-personalize/recommend/related_games";
                    // The body is built on the worker thread, so the device id and common
                    // parameters are read there.
                    final String body = buildRecommendBody(scene, gameId);
                    RelatedGamesResponse response =
                            HttpUtils.post(url, HttpUtils.buildHeaders(body), null, body, RelatedGamesResponse.class);

                    if (response == null || !response.isSuccessful()) {
                        GameLog.warn("gamesdk_GameDataRequest", "getGameRecommendRelatedData error and scene: " + scene);
                        return;
                    }

                    List<CmRelatedGameBean> relatedGames = response.getRelatedGames();
                    // A null or empty list is not stored, which leaves the cache empty, so the
                    // next call for this key requests again.
                    if (relatedGames != null && relatedGames.size() > 0) {
                        GameLog.info("gamesdk_GameDataRequest", "getGameRecommendRelatedData success and scene: " + scene);
                        GameInfoCache.setRelatedGames(cacheKey, relatedGames);
                    }
                } catch (Exception e) {
                    GameLog.error("gamesdk_GameDataRequest", "getGameRecommendRelatedData error", e);
                }
            }
        });
    }

    /**
     * Assembles the request JSON by string concatenation. Example: scene "home" and gameId "g1"
     * give
     * {"common":{...},"scene":"home","scene_params":{"last_played_game":"g1"},"count":8,"x":"<device
     * id>"}. With an empty gameId, scene_params is left out.
     */
    private static String buildRecommendBody(String scene, String gameId) {
        StringBuilder builder = new StringBuilder();
        CommonParamBuilder paramBuilder = new CommonParamBuilder();
        builder.append("{\"common\":" + paramBuilder.buildParams().toString() + ",");
        // scene and the device id are placed between quotes exactly as given, while
        // last_played_game is serialized by JsonObject.
        builder.append("\"scene\":\"" + scene + "\",");
        if (!TextUtils.isEmpty(gameId)) {
            JsonObject json = new JsonObject();
            json.addProperty("last_played_game", gameId);
            // The trailing comma is always valid here because the "count" field follows
            // unconditionally.
            builder.append("\"scene_params\":" + json.toString() + ",");
        }
        builder.append("\"count\":8,");
        builder.append("\"x\":\"" + "" + DisplayUtils.getDeviceId(AppConfigUtils.getContext()) + "\"}");

        return builder.toString();
    }

}
