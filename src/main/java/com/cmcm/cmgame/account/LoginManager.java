/*
 * Tracks the signed-in account (user id, token and restore payload) in an in-memory UserInfoBean,
 * and mirrors each value into CacheUtils keys. Every getter falls back to the cache while no
 * UserInfoBean is loaded. ensureLoggedIn takes one of three paths: if already logged in, it
 * refreshes membership and reports success. Otherwise it posts an auth login when a restore
 * payload exists, or a guest login when none does. A successful login funnels into
 * updateLoginInfo, which stores the new account and then refreshes membership. refreshToken runs
 * at most once per day and swaps in a new token, and a new payload when one is sent.
 */
package com.cmcm.cmgame.account;

import android.text.TextUtils;

import com.cmcm.cmgame.LoginCallback;
import com.cmcm.cmgame.RestorePayloadListener;
import com.cmcm.cmgame.bean.LoginInfoBean;
import com.cmcm.cmgame.bean.RefreshTokenBean;
import com.cmcm.cmgame.bean.UserInfoBean;
import com.cmcm.cmgame.common.log.GameLog;
import com.cmcm.cmgame.membership.MembershipDefaults;
import com.cmcm.cmgame.membership.MembershipListeners;
import com.cmcm.cmgame.membership.MembershipManager;
import com.cmcm.cmgame.report.ReportEvent;
import com.cmcm.cmgame.utils.AdStatsReporter;
import com.cmcm.cmgame.utils.AppConfigUtils;
import com.cmcm.cmgame.utils.CacheUtils;
import com.cmcm.cmgame.utils.GameSdkNative;
import com.cmcm.cmgame.utils.HttpUtils;
import com.google.gson.Gson;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.RequestBody;

/**
 * 登录管理类
 */
public class LoginManager {
  /**
   * Guards the userInfo reference and makes the whole store sequence in updateLoginInfo run as one
   * block.
   */
  private final Object lock = new Object();

  /**
   * 免登
   */
  private String tmpRestorePayload;

  /**
   * Null until updateLoginInfo stores a login; while null, getUid, getToken and getRestorePayload
   * read the cached values instead.
   */
  private UserInfoBean userInfo;

  /**
   * Flipped by the first refreshMembership call that finds a MembershipManager, so the membership
   * listener is registered at most once per process.
   */
  private final AtomicBoolean membershipListenerAdded = new AtomicBoolean();

  private UserInfoBean getUserInfo() {
    synchronized (lock) {
      return userInfo;
    }
  }

  private void setUserInfo(UserInfoBean userInfo) {
    synchronized (lock) {
      this.userInfo = userInfo;
    }
  }

  private LoginManager() {
    // Runs once, on the first getInstance call. The sign-in service's native library is a
    // stand-in here (GameSdkNative).
    GameSdkNative.loadLibrary("native-gamesdk");
  }

  /**
   * The JVM initializes InstanceHolder only on this first call and runs that initialization once,
   * so concurrent first calls get the same instance.
   */
  public static LoginManager getInstance() {
    return InstanceHolder.instance;
  }

  private static final class InstanceHolder {

    private static final LoginManager instance = new LoginManager();
  }

  /**
   * Does nothing when not logged in, or when the last successful refresh was on the same day as
   * judged by AdStatsReporter.isSameDay. The request body is just the trackId sent as JSON, with
   * the signed headers built from that same id.
   */
  public void refreshToken() {
    if (!isLoggedIn()) {
      GameLog.info("gamesdk_Request", "未登录，不需要刷新token");
      return;
    }
    // The default of 0 means no refresh has ever succeeded, which is why the same-day check only
    // runs for a positive timestamp.
    long key_last_refresh_token = CacheUtils.get("key_last_refresh_token", 0l);
    if (key_last_refresh_token > 0 && AdStatsReporter.isSameDay(key_last_refresh_token)) {
      // 之前已经请求过一次了
      GameLog.info("gamesdk_Request", "今天刷新token已完成");
      return;
    }
    GameLog.info("gamesdk_Request", "开始刷新token");
    String url = ApiEndpoints.refreshTokenUrl;
    // A URL that is empty or not http(s) is only logged; the method has no callback, so the caller
    // learns nothing.
    if (!TextUtils.isEmpty(url) && (url.startsWith("http:") || url.startsWith("https:"))) {
      String trackId = HttpUtils.generateId();
      Map<String, String> headers = HttpUtils.sign(trackId);
      HttpUtils.HttpCallback callback = new HttpUtils.HttpCallback() {
        @Override
        public void onSuccess(String responseBody) {
          Gson gson = new Gson();
          RefreshTokenBean serverDataBean = gson.fromJson(responseBody, RefreshTokenBean.class);
          if (serverDataBean.getRespCommon() != null) {
            int ret = serverDataBean.getRespCommon().getRet();
            if (ret == 0) {
              if (!TextUtils.isEmpty(serverDataBean.getRefreshToken())) {
                GameLog.info("gamesdk_Request", "刷新token成功");
                saveToken(serverDataBean.getRefreshToken());
                long now = System.currentTimeMillis();
                // The timestamp is written only after a non-empty token is saved, so empty, failed
                // or error responses leave the key unchanged and a later call the same day tries
                // again.
                CacheUtils.put("key_last_refresh_token", now);
                // The restore payload is optional in the response; when present it is both stored
                // and forwarded to the host's listener, if one is set.
                if (!TextUtils.isEmpty(serverDataBean.getRestorePayload())) {
                  saveRestorePayload(serverDataBean.getRestorePayload());
                  RestorePayloadListener listener = AppConfigUtils.getRestorePayloadListener();
                  if (listener != null) {
                    listener.onRestorePayload(serverDataBean.getRestorePayload());
                  }
                }
              } else {
                new ReportEvent().send(2, 2, "请求到的数据为空", trackId, responseBody);
              }
            } else {
              GameLog.warn("gamesdk_Request", "刷新token失败，ret：" + ret);
              new ReportEvent().send(2, 3, "请求异常", trackId, responseBody);
            }
          } else {
            GameLog.warn("gamesdk_Request", "刷新token数据异常");
            new ReportEvent().send(2, 1, "请求失败", trackId, responseBody);
          }
        }

        @Override
        public void onFailure(Throwable e) {
          GameLog.error("gamesdk_Request", "请求刷新token接口异常了：", e);
          new ReportEvent()
              .send(2, 3, "请求异常", trackId, "error: " + e.getMessage());
        }
      };
      //开始请求
      HttpUtils.post(url, headers,
          RequestBody.create(HttpUtils.MEDIA_TYPE_JSON, trackId), callback);
    } else {
      GameLog.info("gamesdk_Request", "performRefreshToken error and url: " + url);
    }
  }

  /**
   * Overwrites the uid and token, and clears the restore payload, in memory (when a user is
   * loaded) and in the cache. It does not create a UserInfoBean and does not write
   * key_account_is_login.
   */
  public void setLoginState(long uid, String token) {
    if (getUserInfo() != null) {
      getUserInfo().setUid(uid);
      getUserInfo().setToken(token);
      getUserInfo().setRestorePayLoad("");
    }
    CacheUtils.put("key_user_id_cache", uid);
    CacheUtils.put("key_biz_token_cache", token);
    CacheUtils.put("key_restore_payload_cache", "");
  }

  public void updateLoginInfo(LoginInfoBean loginInfo) {
    synchronized (lock) {
      UserInfoBean userInfo = loginInfo.getUserInfo();
      // A missing user or empty token aborts before anything is stored, so the previous account
      // stays in place.
      if (userInfo == null || userInfo.getToken().isEmpty()) {
        GameLog.warn("gamesdk_Request", "更新用户数据，token为空");
        new ReportEvent().send(1, 2, "请求到的数据为空", "", "");
        return;
      }
      GameLog.info("gamesdk_Request", "updateLoginInfo loginInfo: "
          + (TextUtils.isEmpty(loginInfo.getUserInfo().getRestorePayLoad()) ? "" : "***"));
      setUserInfo(userInfo);
      CacheUtils.put("key_biz_token_cache", userInfo.getToken());
      CacheUtils.put("key_user_id_cache", userInfo.getUid());
      CacheUtils.put("key_restore_payload_cache", userInfo.getRestorePayLoad());
      CacheUtils.put("key_account_is_login", true);
      UserInfoBean.Mobile mobile = userInfo.getMobile();
      CacheUtils.put(
          "key_masked_mobile", mobile != null ? mobile.getMaskedMobile() : "");

      RestorePayloadListener listener = AppConfigUtils.getRestorePayloadListener();
      if (!TextUtils.isEmpty(loginInfo.getUserInfo().getRestorePayLoad())
          && listener != null) {
        listener.onRestorePayload(loginInfo.getUserInfo().getRestorePayLoad());
      }
    }
    // This runs after the lock is released, so the membership refresh never runs while holding it.
    refreshMembership();
  }

  /**
   * Updates memory only when a user is loaded, but always the cache, so getToken returns the new
   * token in either state.
   */
  private void saveToken(String token) {
    if (getUserInfo() != null) {
      getUserInfo().setToken(token);
    }
    CacheUtils.put("key_biz_token_cache", token);
  }

  // 保存用户免登数据
  private void saveRestorePayload(String restorePayload) {
    if (getUserInfo() != null) {
      getUserInfo().setRestorePayLoad(restorePayload);
    }
    CacheUtils.put("key_restore_payload_cache", restorePayload);
  }

  /**
   * Each branch of the shown code ends in one callback call: immediately when already logged in,
   * or from the login request's result or URL check otherwise.
   */
  public void ensureLoggedIn(LoginCallback callback) {
    if (!isLoggedIn()) {
      String restorePayLoad = resolveRestorePayload();
      // 极速登录
      if (!TextUtils.isEmpty(restorePayLoad)) {
        performAuthLogin(callback);
      } else {
        performGuestLogin(callback);
      }
    } else {
      // 确保已经刷新过权益信息,点数
      refreshMembership();
      // Success is reported without waiting for the membership refresh started just above.
      callback.onResult(true, null);
    }
  }

  /**
   * Prefers the stored payload and falls back to tmpRestorePayload. The fallback is persisted so
   * later calls find it in storage. An empty result sends ensureLoggedIn to guest login.
   */
  private String resolveRestorePayload() {
    String restorePayLoad = getRestorePayload();
    GameLog.info("gamesdk_Request", "getTrulyRestorePayload restorePayLoad: "
        + (TextUtils.isEmpty(restorePayLoad) ? "" : "***")
        + " tmpRestorePayLoad: " + (TextUtils.isEmpty(tmpRestorePayload) ? "" : "***"));
    if (!TextUtils.isEmpty(restorePayLoad)) {
      return restorePayLoad;
    }
    if (!TextUtils.isEmpty(tmpRestorePayload)) {
      saveRestorePayload(tmpRestorePayload);
      return tmpRestorePayload;
    }
    return "";
  }

  private void refreshMembership() {
    MembershipManager membershipManager = AppConfigUtils.getMembershipManager();
    if (membershipManager != null) {
      // compareAndSet lets only the first caller through, so repeated refreshes do not stack
      // listeners.
      if (membershipListenerAdded.compareAndSet(false, true)) {
        MembershipListeners.addListener(new MembershipListeners.MembershipListener() {
        });
      }

      membershipManager.refresh();
    } else {
      // Without a host MembershipManager, membership state comes from MembershipDefaults instead.
      MembershipDefaults.applyDefaults();
    }
  }

  // 极速登录
  private void performAuthLogin(LoginCallback callback) {
    GameLog.info("gamesdk_Request", "开始AuthLogin");
    String url = ApiEndpoints.authLoginUrl;
    if (!TextUtils.isEmpty(url) && (url.startsWith("http:") || url.startsWith("https:"))) {
      String trackId = HttpUtils.generateId();
      Map<String, String> headers = HttpUtils.sign(trackId);
      HttpUtils.HttpCallback httpCallback = new HttpUtils.HttpCallback() {
        @Override
        public void onSuccess(String responseBody) {
          Gson gson = new Gson();
          LoginInfoBean serverDataBean = gson.fromJson(responseBody, LoginInfoBean.class);
          if (serverDataBean.getRespCommon() != null) {
            int ret = serverDataBean.getRespCommon().getRet();
            if (ret == 0) {
              GameLog.info("gamesdk_Request", "AuthLogin成功");
              // A ret of 0 is not enough; a response without a user or token is reported as a
              // failure and nothing is stored.
              if (serverDataBean.getUserInfo() == null
                  || TextUtils.isEmpty(serverDataBean.getUserInfo().getToken())) {
                callback.onResult(false, "AuthLogin: Empty Token");
                GameLog.info("gamesdk_Request",
                    "performAuthLogin，token为空");
                new ReportEvent().send(4, 2, "请求到的数据为空", trackId, responseBody);
                return;
              }
              // Login info is stored before the callback, so a caller that checks isLoggedIn
              // inside onResult already sees true.
              updateLoginInfo(serverDataBean);
              callback.onResult(true, null);
            } else {
              GameLog.warn("gamesdk_Request", "AuthLogin失败，ret：" + ret);
              callback.onResult(false,
                  "AuthLogin: " + ret + " " + serverDataBean.getRespCommon().getMsg());
              new ReportEvent().send(4, 1, "请求失败", trackId, responseBody);
            }
          } else {
            GameLog.warn("gamesdk_Request", "AuthLogin数据异常");
            callback.onResult(false, "AuthLogin: Invalid RespCommon");
            new ReportEvent().send(4, 3, "请求异常", trackId, responseBody);
          }
        }

        @Override
        public void onFailure(Throwable e) {
          GameLog.error("gamesdk_Request", "请求AuthLogin接口异常了：", e);
          callback.onResult(false, "AuthLogin: Post Failed " + e.getMessage());
          new ReportEvent()
              .send(4, 3, "请求异常", trackId, "error: " + e.getMessage());
        }
      };
      //开始请求
      HttpUtils.post(url, headers,
          RequestBody.create(HttpUtils.MEDIA_TYPE_JSON, trackId), httpCallback);
    } else {
      GameLog.info("gamesdk_Request", "performAuthLogin error and url: " + url);
      // The invalid-URL path still answers the callback, so ensureLoggedIn callers are not left
      // waiting.
      callback.onResult(false, "AuthLogin: Invalid URL");
    }
  }

  // 获取游客登录数据
  private void performGuestLogin(LoginCallback callback) {
    GameLog.debug("gamesdk_Request", "get tourist account");
    String url = ApiEndpoints.touristLoginUrl;
    if (!TextUtils.isEmpty(url) && (url.startsWith("http:") || url.startsWith("https:"))) {
      String trackId = HttpUtils.generateId();
      Map<String, String> headers = HttpUtils.sign(trackId);
      HttpUtils.HttpCallback httpCallback = new HttpUtils.HttpCallback() {
        @Override
        public void onSuccess(String responseBody) {
          Gson gson = new Gson();
          LoginInfoBean serverDataBean = gson.fromJson(responseBody, LoginInfoBean.class);
          if (serverDataBean.getRespCommon() != null) {
            int ret = serverDataBean.getRespCommon().getRet();
            if (ret == 0) {
              GameLog.info("gamesdk_Request", "游客登录成功");
              // As with auth login, an empty token counts as failure even though ret is 0.
              if (serverDataBean.getUserInfo() == null
                  || TextUtils.isEmpty(serverDataBean.getUserInfo().getToken())) {
                callback.onResult(false, "GuestLogin: Empty Token");
                new ReportEvent().send(1, 2, "请求到的数据为空", trackId, responseBody);
                return;
              }
              // Stored before the callback, for the same reason as in performAuthLogin.
              updateLoginInfo(serverDataBean);
              callback.onResult(true, null);
            } else {
              GameLog.warn("gamesdk_Request", "游客登录失败，ret：" + trackId + " === " + responseBody);
              callback.onResult(false,
                  "GuestLogin: " + ret + " " + serverDataBean.getRespCommon().getMsg());
              new ReportEvent()
                  .send(1, 1, "请求失败", trackId, responseBody);
            }
          } else {
            GameLog.warn("gamesdk_Request", "游客登录数据异常");
            callback.onResult(false, "GuestLogin: Invalid RespCommon");
            new ReportEvent().send(1, 3, "请求异常", trackId, responseBody);
          }
        }

        @Override
        public void onFailure(Throwable e) {
          GameLog.error("gamesdk_Request", "游客登录失败", e);
          callback.onResult(false, "GuestLogin: Post Failed " + e.getMessage());
          new ReportEvent()
              .send(1, 3, "请求异常", trackId, "error: " + e.getMessage());
        }
      };
      //开始请求
      HttpUtils.post(url, headers,
          RequestBody.create(HttpUtils.MEDIA_TYPE_JSON, trackId), httpCallback);
    } else {
      GameLog.info("gamesdk_Request", "guestLogin error and url: " + url);
      callback.onResult(false, "GuestLogin: Invalid URL");
    }
  }

  /**
   * Returns the loaded user's id; otherwise the cached id, which defaults to 0 when none was
   * cached.
   */
  public long getUid() {
    if (getUserInfo() != null) {
      return getUserInfo().getUid();
    }
    return CacheUtils.get("key_user_id_cache", 0l);
  }

  public String getToken() {
    if (getUserInfo() != null) {
      return getUserInfo().getToken();
    }
    // An empty string here, with no user loaded, makes isLoggedIn return false.
    return CacheUtils.get("key_biz_token_cache", "");
  }

  public String getRestorePayload() {
    if (getUserInfo() != null) {
      return getUserInfo().getRestorePayLoad();
    }
    return CacheUtils.get("key_restore_payload_cache", "");
  }

  /**
   * Both parts are required: uid 123 with an empty token, or uid 0 with a token, both count as
   * logged out.
   */
  public boolean isLoggedIn() {
    return getUid() != 0 && !TextUtils.isEmpty(getToken());
  }

  /**
   * Sign-out itself is done by AccountLogout.perform.
   */
  public void logout() {
    AccountLogout.perform();
  }

}
