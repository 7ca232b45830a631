/*
 * Requests the home layout configuration, paged layout parts and game details from the server,
 * parses each JSON reply with Gson and hands the result to a callback. Every request body carries
 * common parameters and a shared order version, and successful replies update that version in
 * memory and in preferences. Full layout requests cache the games the reply carries, and for scene
 * "main" they fall back to a layout bundled in assets on any failure; part requests report errors
 * directly. Game detail replies are cloned for the callback and then saved to the game cache.
 */
package com.cmcm.cmgame.cube;

import android.text.TextUtils;
import android.util.Log;

import com.cmcm.cmgame.account.CommonParamBuilder;
import com.cmcm.cmgame.account.ServerHosts;
import com.cmcm.cmgame.common.log.GameLog;
import com.cmcm.cmgame.cache.GameInfoCache;
import com.cmcm.cmgame.cubedata.AssetJsonLoader;
import com.cmcm.cmgame.cubedata.ViewNames;
import com.cmcm.cmgame.response.CubeLayoutResponse;
import com.cmcm.cmgame.response.GameListResponse;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.bean.GameCardDescInfo;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.gamedata.bean.GameInfoWrapper;
import com.cmcm.cmgame.utils.CacheUtils;
import com.cmcm.cmgame.utils.HttpUtils;
import com.cmcm.cmgame.utils.ListUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 布局配置与游戏信息的请求模型层。
 */
public class CubeModel {

  /**
   * layout配置接口
   */
  private static final String layoutConfigUrl = ServerHosts.baseUrl + "/operate/layout/config";

  /**
   * games接口
   */
  private static final String gamesUrl = ServerHosts.baseUrl + "/operate/layout/games";

  /**
   * layout分片配置接口
   */
  private static final String partLayoutUrl =
      ServerHosts.baseUrl + "/operate/layout/config/part";

  /**
   * In-memory copy of the persisted order version; 0 means it has not been loaded yet.
   */
  private static int orderVersion = 0;

  /**
   * 获取 order_version。
   */
  private static int getOrderVersion() {
    // Any value above 0 is served from memory; otherwise preferences are read, so a stored 0
    // causes a read on every call.
    if (orderVersion > 0) {
      return orderVersion;
    }

    orderVersion = CacheUtils.getInt("sp_sdk_cube_order_version", 0);
    return orderVersion;
  }

  /**
   * 获取请求layout配置的参数
   */
  private static String buildLayoutRequest(String sceneId) {
    // Asks for every view in ViewNames.ALL_VIEWS, one {"view": name} object each. A JSONException
    // is only logged, and whatever was put before it is still sent.
    JSONObject data = new JSONObject();
    try {
      data.put("common", new CommonParamBuilder().buildParams());

      JSONArray views = new JSONArray();
      for (String view : ViewNames.ALL_VIEWS) {
        JSONObject item = new JSONObject();
        item.put("view", view);

        views.put(item);
      }
      data.put("views", views);

      data.put("scene_id", sceneId);
      data.put("order_version", getOrderVersion());
    } catch (JSONException e) {
      Log.e("TAG", "getRequestLayoutParams ", e);
    }
    return data.toString();
  }

  /**
   * Builds {common, game_ids, order_version}. gameIDs must be non-null because it is iterated
   * directly, and an empty list sends an empty array.
   */
  private static String buildGameInfoRequest(List<String> gameIDs) {
    JSONObject data = new JSONObject();
    try {
      // 通用信息
      data.put("common", new CommonParamBuilder().buildParams());

      // 游戏ID列表
      JSONArray gameIdArray = new JSONArray();
      for (String gameId : gameIDs) {
        gameIdArray.put(gameId);
      }
      data.put("game_ids", gameIdArray);
      data.put("order_version", getOrderVersion());
    } catch (JSONException e) {
      Log.e("TAG", "getRequestGameInfoParams ", e);
    }
    return data.toString();
  }

  /**
   * 获取请求分片layout配置的参数
   */
  private static String buildPartRequest(String sceneId, String view,
      String id, String cursor, String rule) {
    // Same shape as the full layout request, but with a single view entry naming the card id and
    // an extend object holding the paging cursor and rule.
    JSONObject data = new JSONObject();
    try {
      data.put("common", new CommonParamBuilder().buildParams());

      JSONArray views = new JSONArray();
      JSONObject item = new JSONObject();
      item.put("view", view);
      item.put("id", id);
      JSONObject extend = new JSONObject();
      extend.put("rule", rule);
      extend.put("cursor", cursor);
      item.put("extend", extend);
      views.put(item);
      data.put("views", views);

      data.put("scene_id", sceneId);
      data.put("order_version", getOrderVersion());
    } catch (JSONException e) {
      Log.e("TAG", "requestPartLayout ", e);
    }
    return data.toString();
  }

  /**
   * Writes preferences only when the value changes, so repeated identical replies skip the storage
   * write.
   */
  private static void setOrderVersion(int orderVersion) {
    if (CubeModel.orderVersion == orderVersion) {
      return;
    }

    CubeModel.orderVersion = orderVersion;
    CacheUtils.putInt("sp_sdk_cube_order_version", orderVersion);
  }

  /**
   * 请求首页界面布局数据。
   */
  public static void requestLayout(final String sceneId, final LayoutCallback callback) {

    // 构造请求体
    final String content = buildLayoutRequest(sceneId);

    // Body and headers are both built from the same content string.
    RequestBody requestBody = RequestBody.create(
        HttpUtils.JSON, content);
    Headers headers = HttpUtils.buildHeaders(content);

    HttpUtils.post(
        layoutConfigUrl, headers, requestBody, new HttpUtils.HttpCallback() {
          @Override
          public void onSuccess(String result) {
            // Success goes through parseLayoutPartData, which caches the reply's games and, for
            // scene "main", falls back to the asset layout when the reply is empty, failed or
            // invalid.
            parseLayoutPartData(sceneId, result, callback);
          }

          @Override
          public void onFailure(Throwable error) {
            // For scene "main" the caller receives the default layout instead of this error. The
            // error is logged after that fallback has run.
            dispatchLayoutError(sceneId, callback, error);
            GameLog.error("gamesdk_GameData", "onRequestLayoutDataFailed",
                error);
          }
        });
  }

  /**
   * cardDescInfo must be non-null. Its cursor picks the next part, and its action's rule goes with
   * it; when there is no action the rule is sent as an empty string.
   */
  public static void requestLayoutPart(String sceneId, String view, String id,
      GameCardDescInfo cardDescInfo,
      final LayoutCallback callback) {
    String cursor = cardDescInfo.getCursor();
    GameCardDescInfo.ActionInfo actionInfo = cardDescInfo.getAction();
    String rule = actionInfo != null ? actionInfo.getRule() : "";
    final String content = buildPartRequest(sceneId, view, id, cursor, rule);

    RequestBody requestBody = RequestBody.create(
        HttpUtils.JSON, content);
    Headers headers = HttpUtils.buildHeaders(content);

    HttpUtils.post(
        partLayoutUrl, headers, requestBody, new HttpUtils.HttpCallback() {
          @Override
          public void onSuccess(String result) {
            // Parts use parseLayoutData, which neither caches games nor falls back to the asset
            // layout, so errors reach the callback directly.
            parseLayoutData(result, callback);
          }

          @Override
          public void onFailure(Throwable error) {
            if (callback != null) {
              callback.onError(error);
            }
            GameLog.error("gamesdk_GameData", "requestLayoutPartData",
                error);
          }
        });
  }

  /**
   * With a null callback nothing is parsed and the order version stays unchanged. An empty body, a
   * failed or unparseable reply, or an empty layout list gives onError; otherwise onSuccess runs
   * first and the order version is stored after it.
   */
  private static void parseLayoutData(String result,
      LayoutCallback callback) {
    if (callback == null) {
      return;
    }

    if (TextUtils.isEmpty(result)) {
      callback.onError(new RuntimeException("Response was empty."));
      return;
    }

    try {
      CubeLayoutResponse response = new Gson().fromJson(result,
          CubeLayoutResponse.class);
      if (response == null || response.isNotSuccessful()) {
        callback.onError(new RuntimeException("The request was failed."));
        return;
      }

      List<CubeLayoutInfo> layout = response.getLayout();
      if (ListUtils.isEmpty(layout)) {
        callback.onError(new RuntimeException("The data was invalid."));
        return;
      }

      callback.onSuccess(layout);
      setOrderVersion(response.getOrderVersion());

    } catch (Exception e) {
      callback.onError(e);
      GameLog.error("CubeModel", "onRequestLayoutDataSuccess", e);
    }
  }

  /**
   * Every failure goes through dispatchLayoutError rather than straight to the callback, so scene
   * "main" can still succeed from assets. The checks sit inside the try, so Gson parse errors take
   * the same route.
   */
  private static void parseLayoutPartData(String sceneId, String result,
      LayoutCallback callback) {

    CubeLayoutResponse response = null;
    if (TextUtils.isEmpty(result)) {
      dispatchLayoutError(sceneId, callback,
          new RuntimeException("Response was empty."));
      return;
    }

    try {
      response = new Gson().fromJson(result,
          CubeLayoutResponse.class);
      if (response == null || response.isNotSuccessful()) {
        dispatchLayoutError(sceneId, callback,
            new RuntimeException("The request was failed."));
        return;
      }

      List<CubeLayoutInfo> data = response.getLayout();
      if (ListUtils.isEmpty(data)) {
        dispatchLayoutError(sceneId, callback,
            new RuntimeException("The data was invalid."));
        return;
      }
      response.getRespCommon().getStatus();

    } catch (Exception e) {
      GameLog.error("CubeModel", "onRequestLayoutDataSuccess", e);
      dispatchLayoutError(sceneId, callback, e);
      return;
    }
    // The games are cached before the callback runs, so it finds every game the layout names.
    if (ListUtils.isNotEmpty(response.getData())) {
      GameInfoCache.save(response.getData());
    }
    // The order version is stored only on this success path, before the callback runs.
    setOrderVersion(response.getOrderVersion());
    notifyLayoutSuccess(callback, response.getLayout());
  }

  /**
   * Loads the bundled cmgamesdk_layout_main.json. A null load result, or an empty layout or data
   * list in it, gives onError with a new exception, so the error that triggered the fallback is
   * not passed on.
   */
  private static void useDefaultLayoutData(LayoutCallback callback) {
    Log.d("CubeModel", "useDefaultLayoutData: ");
    CubeLayoutResponse response =
        AssetJsonLoader.load(
            "cmgamesdk_layout_main.json",
            CubeLayoutResponse.class);
    if (response == null) {
      Log.d("CubeModel", "useDefaultLayoutData: fail");
      notifyLayoutFailed(callback, new RuntimeException("Get default data failed."));
      return;
    }

    List<CubeLayoutInfo> layoutInfoList = response.getLayout();

    List cubeLayoutDataList = response.getData();

    if (ListUtils.isNotEmpty(layoutInfoList) && ListUtils.isNotEmpty(cubeLayoutDataList)) {
      Log.d("CubeModel", "useDefaultLayoutData: " + layoutInfoList.size());
      // The games are cached before the callback runs, as for a served layout, and only when both
      // the layout list and the data list are non-empty.
      GameInfoCache.save(cubeLayoutDataList);
      notifyLayoutSuccess(callback, layoutInfoList);

    } else {
      Log.d("CubeModel",
          "useDefaultLayoutData layoutInfoList=" + ListUtils.isNotEmpty(layoutInfoList) + " "
              + ListUtils
              .isNotEmpty(cubeLayoutDataList));
      notifyLayoutFailed(callback, new RuntimeException("Default data is invalid."));
    }
  }

  /**
   * Only scene "main" has a bundled default. A failed "main" request can still end in onSuccess
   * with the asset layout, while a failed request for any other scene passes its own error on.
   */
  private static void dispatchLayoutError(String sceneId, LayoutCallback callback,
      Throwable error) {
    if ("main".equals(sceneId)) {
      useDefaultLayoutData(callback);
    } else {
      notifyLayoutFailed(callback, error);
    }
  }

  /**
   * This and notifyLayoutSuccess accept a null callback, so every caller can pass one unchecked.
   */
  private static void notifyLayoutFailed(LayoutCallback callback, Throwable error) {
    if (callback != null) {
      callback.onError(error);
    }
  }

  private static void notifyLayoutSuccess(LayoutCallback callback,
      List<CubeLayoutInfo> layoutInfoList) {
    if (callback != null) {
      callback.onSuccess(layoutInfoList);
    }
  }

  /**
   * 请求游戏详细数据。
   */
  public static void requestGameInfo(List<String> gameIDs, final GameInfoCallback callback) {
    // parseGameInfo handles the reply. A network failure reaches the callback as onFailure with no
    // cause, and the error itself is only logged.
    final String content = buildGameInfoRequest(gameIDs);

    RequestBody requestBody = RequestBody.create(
        HttpUtils.JSON, content);
    Headers headers = HttpUtils.buildHeaders(content);

    HttpUtils.post(
        gamesUrl, headers, requestBody, new HttpUtils.HttpCallback() {
          @Override
          public void onSuccess(String result) {
            parseGameInfo(result, callback);
          }

          @Override
          public void onFailure(Throwable error) {
            notifyGameInfoError(error, callback);
          }
        });
  }


  /**
   * Builds the callback's list from clone() of each wrapper's info, while the wrapper list itself
   * goes to the cache. A null info throws, and parseGameInfo turns that into onFailure.
   */
  private static List<GameInfo> convertToGameInfo(
      List<GameInfoWrapper> gameInfoWrapperList) {
    List<GameInfo> gameInfoList = new ArrayList<>(gameInfoWrapperList.size());
    for (GameInfoWrapper wrapper : gameInfoWrapperList) {
      GameInfo clone = wrapper.getInfo().clone();
      gameInfoList.add(clone);
    }
    return gameInfoList;
  }


  /**
   * Unlike the layout parsers, this makes no separate check for an empty body; a null parse
   * result, a failed reply or an empty data list all give onFailure.
   */
  private static void parseGameInfo(String result,
      GameInfoCallback callback) {
    try {
      GameListResponse response = new Gson().fromJson(result,
          GameListResponse.class);
      if (response == null || response.isNotSuccessful()) {
        notifyGameInfoFailed(callback);
        return;
      }

      List<GameInfoWrapper> listInfo = response.getData();
      if (ListUtils.isEmpty(listInfo)) {
        notifyGameInfoFailed(callback);
        return;
      }

      // The callback runs before the order version and the cache are updated, so lookups made
      // inside onSuccess cannot rely on these games being cached yet.
      notifyGameInfoSuccess(callback, convertToGameInfo(listInfo));
      setOrderVersion(response.getOrderVersion());
      GameInfoCache.save(listInfo);
      
      
    } catch (Exception e) {
      notifyGameInfoFailed(callback);
      GameLog.error("CubeModel", "onRequestGameInfoSuccess", e);
    }
  }

  /**
   * Logs the transport error here, because GameInfoCallback.onFailure takes no argument.
   */
  private static void notifyGameInfoError(Throwable error, GameInfoCallback callback) {
    notifyGameInfoFailed(callback);
    GameLog.error("gamesdk_GameData", "onRequestGameInfoFailed", error);
  }

  private static void notifyGameInfoSuccess(GameInfoCallback callback,
      List<GameInfo> gameInfoList) {
    if (callback != null) {
      callback.onSuccess(gameInfoList);
    }
  }

  private static void notifyGameInfoFailed(GameInfoCallback callback) {
    if (callback != null) {
      callback.onFailure();
    }
  }

  /**
   * 获取首页界面布局数据回调。
   */
  public interface LayoutCallback {

    void onSuccess(List<CubeLayoutInfo> layoutInfoList);


    /**
     * Receives either a network error or a RuntimeException saying the reply was empty, failed or
     * invalid, or that the default layout could not be used.
     */
    void onError(Throwable error);
  }


  /**
   * 获取游戏详细信息回调。
   */
  public interface GameInfoCallback {

    void onSuccess(List<GameInfo> gameInfoList);


    void onFailure();
  }
}
