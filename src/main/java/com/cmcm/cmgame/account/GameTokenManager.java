/*
 * Keeps a game token stored under "cmcp", together with its expiry in seconds, in CacheUtils and
 * delivers it to registered TokenCallbacks. getGameToken ensures the user is logged in, returns
 * the cached token at once, starts a background refresh through requestGameToken when the token is
 * invalid or the last fetch is over an hour old, and notifies waiting callbacks. A failed fetch is
 * retried by retryGameToken up to three times before the callback gets an error. retryCount and
 * the callback list are changed under a shared lock, and each registered callback is notified once
 * and then dropped.
 */
package com.cmcm.cmgame.account;

import android.text.TextUtils;
import android.util.Log;

import com.cmcm.cmgame.LoginCallback;
import com.cmcm.cmgame.SdkContext;
import com.cmcm.cmgame.TokenCallback;
import com.cmcm.cmgame.bean.GameTokenBean;
import com.cmcm.cmgame.bean.ResponseBean;
import com.cmcm.cmgame.bean.TokenGetBean;
import com.cmcm.cmgame.common.log.GameLog;
import com.cmcm.cmgame.report.ReportEvent;
import com.cmcm.cmgame.utils.CacheUtils;
import com.cmcm.cmgame.utils.HttpUtils;
import com.cmcm.cmgame.utils.JsonUtils;
import com.cmcm.cmgame.utils.TaskExecutor;
import com.cmcm.cmgame.utils.TokenUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class GameTokenManager {
    /**
     * Counts consecutive failed fetches; it is reset to 0 on success and again after giving up.
     */
    private static int retryCount = 0;
    /**
     * Time in milliseconds of the last successful fetch in this process; 0 means none yet, which
     * makes isTokenExpired report true.
     */
    private static long lastTokenTime = 0;

    /**
     * Pending callbacks; notifyGameTokenResult calls each one once and then clears the list.
     */
    public static ArrayList<TokenCallback> callbacks = new ArrayList<TokenCallback>();
    private static final Object lock = new Object();

    /**
     * Returns the cached token right away, which may be null or stale, while the refreshed result
     * reaches the callbacks asynchronously; when not logged in it returns null and defers
     * everything to the login result.
     */
    public static String getGameToken() {
        HttpUtils.HttpCallback callback = new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String jsonResult) {
                notifyGameTokenResult(jsonResult, null);
            }

            @Override
            public void onFailure(Throwable throwable) {
                notifyGameTokenResult((String) null, throwable.getMessage());
            }
        };

        // Logs in first, then fetches a token; a login failure goes to the waiting callbacks as
        // the error message.
        if (!LoginManager.getInstance().isLoggedIn()) {
            LoginManager.getInstance().ensureLoggedIn(new LoginCallback() {
                @Override
                public void onLoginResult(Boolean success, String errMsg) {
                    if (success) {
                        requestGameToken(callback);
                    } else {
                        notifyGameTokenResult((String) null, errMsg);
                    }
                }
            });

            return null;
        }

        String gameToken = CacheUtils.getString("cmcp", null);
        long expireTime = CacheUtils.getLong("cmcp-expire-time", 0);
        long curTimeSecs = System.currentTimeMillis() / 1000;
        GameLog.debug("gamesdk_token", "getGameToken isLogin: " +
                LoginManager.getInstance().isLoggedIn() + " expireTime: " + expireTime +
                " curTimeSecs: " + curTimeSecs);

        boolean isAvailable = TokenUtils.isValid(gameToken);

        // A refresh is started even while the stored expiry lies in the future, if more than an
        // hour has passed since this process last fetched; the first call in a process always
        // refreshes because lastTokenTime starts at 0.
        if (!isAvailable || isTokenExpired()) {
            requestGameToken(callback);
        }

        // Callbacks are answered immediately only with a valid token that is before its stored
        // expiry, for example expiry 1000 with now 999; otherwise they wait for the refresh
        // callback.
        if (isAvailable && curTimeSecs < expireTime) {
            notifyGameTokenResult(gameToken, null);
        }
        return gameToken;

    }

    /**
     * The callback is added before getGameToken runs, so an immediate notification from the cached
     * token already includes it.
     */
    public static void addGameTokenCallback(TokenCallback callback) {
        synchronized (lock) {
            callbacks.add(callback);
        }
        getGameToken();
    }

    /**
     * Without a login token this returns before scheduling, and the callback is never invoked, so
     * registered TokenCallbacks stay pending until a later notification.
     */
    public static void requestGameToken(HttpUtils.HttpCallback callback) {
        String savedGameToken = CacheUtils.getString("cmcp", "");
        long savedExpire = CacheUtils.getLong("cmcp-expire-time", -1);
        long now = System.currentTimeMillis() / 1000;
        final String token = LoginManager.getInstance().getToken();
        // True when the saved expiry lies more than 30 days (2,592,000 seconds) ahead; for
        // example, with now 0 and expiry 2,600,000 it is true. It is only used in log messages.
        final boolean isTempGameToken = savedExpire - 30 * 24 * 3600 > now;
        if (TextUtils.isEmpty(token)) {
            GameLog.debug("gamesdk_token", "requestH5GameToken token is null and isTempGameToken: " +
                    isTempGameToken + " hasSavedGameToken: " + !TextUtils.isEmpty(savedGameToken));
            return;
        }

        TaskExecutor.execute(new TaskExecutor.Task() {
            @Override
            public String getName() {
                return "initGameAccountInfo";
            }

            @Override
            public void run() {
                TokenGetBean requestBean = new TokenGetBean();
                requestBean.setApp_id(SdkContext.getInstance().getAppId());
                requestBean.setToken(token);
                List<String> ids = new ArrayList<>();
                ids.add("cmcp");
                requestBean.setChannel_id(ids);
                // The request bean, asking for channel "cmcp", is serialized and passed as the
                // third argument of HttpUtils.get.
                String params = JsonUtils.toJson(requestBean);
                String url = ServerHosts.getTokenUrl();

                try {
                    GameLog.debug("gamesdk_token", "getTokenUrl: " + url);

                    String response = HttpUtils.get(url, null, params);
                    TypeToken<ResponseBean> typeTokenBean = new TypeToken<ResponseBean>() {
                    };
                    ResponseBean tokenBean = JsonUtils.fromJson(typeTokenBean, response);

                    if (tokenBean != null && tokenBean.isSuccess()) {
                        Map<String, GameTokenBean> tokenBeanMap = tokenBean.getData();
                        // The token is read from the data map under the same "cmcp" key that was
                        // requested.
                        GameTokenBean gameTokenBean = tokenBeanMap != null ? tokenBeanMap.get("cmcp") : null;

                        if (gameTokenBean != null) {
                            String gameToken = gameTokenBean.getGame_token();
                            long expireTime = gameTokenBean.getExpire_time();
                            GameLog.debug("gamesdk_token", "saveGameTokenToLocal isTempGameToken: " + isTempGameToken
                                    + " expire_time: " + expireTime);
                            // The token is saved before the callback runs, so any cached read made
                            // during notification sees the new value.
                            saveGameToken(gameTokenBean);
                            lastTokenTime = System.currentTimeMillis();
                            // Reset under the same lock that retryGameToken uses to read and bump
                            // the counter.
                            synchronized (lock) { retryCount = 0; }
                            if (callback != null) {
                                callback.onSuccess(gameToken);
                            }
                        } else {
                            // 重试
                            GameLog.debug("gamesdk_token", "initGameAccountInfo fail response: " + response);
                            new ReportEvent().report(3, 2, "请求到的数据为空", params, response);
                            retryGameToken(callback, "GetToken: Missing data");
                        }
                    } else {
                        // 重试
                        GameLog.debug("gamesdk_token", "initGameAccountInfo fail2 response: " + response);
                        String errTips = "GetToken: " + (tokenBean != null ?
                                (tokenBean.getCode() + " " + tokenBean.getMsg()) : "Network error");
                        retryGameToken(callback, errTips);
                        new ReportEvent().report(3, 1, "请求失败", params, response);
                    }

                } catch (Exception e) {
                    Log.e("gamesdk_token", "requestH5GameToken ", e);
                    GameLog.debug("gamesdk_token", "initGameAccountInfo fail3 e: " + e.getMessage());
                    // 重试
                    retryGameToken(callback, "Exception: " + e.getMessage());
                    new ReportEvent().report(3, 3, "请求异常", params, "requestH5GameToken error" + e.getMessage());
                }
            }

        });
    }

    private static void saveGameToken(GameTokenBean gameTokenBean) {
        if (gameTokenBean != null) {
            CacheUtils.putString("cmcp", gameTokenBean.getGame_token());
            CacheUtils.putLong("cmcp-expire-time", gameTokenBean.getExpire_time());
        }
    }

    /**
     * Allows three retries after the first failure, so at most four attempts: the counter goes
     * 0→1, 1→2, 2→3 with a retry each time, then at 3 it resets to 0 and the callback receives
     * errTips.
     */
    private static void retryGameToken(HttpUtils.HttpCallback callback, String errTips) {
        boolean retry;
        synchronized (lock) {
            retry = retryCount < 3;
            retryCount = retry ? retryCount + 1 : 0;
        }
        if (retry) {
            // The retry is scheduled immediately, with no delay, as a new background task.
            requestGameToken(callback);
        } else {
            saveGameToken(null);
            if (callback != null) {
                callback.onFailure(new RuntimeException(errTips));
            }
        }
    }

    /**
     * 通知等待中的回调 game token 获取结果
     */
    private static void notifyGameTokenResult(String gameToken, String err) {
        // An invalid token becomes null with an error, and "Invalid GameToken" is used when no
        // error text was given.
        boolean isAvailable = TokenUtils.isValid(gameToken);
        String updatedGameToken = isAvailable ? gameToken : null;
        String updatedErrMsg = isAvailable ? null : (!TextUtils.isEmpty(err) ? err : "Invalid GameToken");

        synchronized (lock) {
            int size = callbacks.size();

            if (size > 0) {
                GameLog.debug("gamesdk_token", "onGameTokenResult => gameToken valid [" + isAvailable + "]");
                for (int i = 0; i < size; i++) {
                    TokenCallback callback = callbacks.get(i);
                    if (callback != null) {
                        callback.onResult(updatedGameToken, updatedErrMsg);

                    }
                }
                // Clearing the list makes every callback one-shot; callbacks added later wait for
                // the next result.
                callbacks.clear();
            }
        }

    }

    /**
     * True when no token has been fetched in this process or when more than one hour has passed
     * since the last fetch; exactly one hour still counts as fresh. The server expiry is not
     * consulted here.
     */
    private static boolean isTokenExpired() {
        long currentTime = System.currentTimeMillis();
        if (lastTokenTime == 0) {
            return true;
        }
        long timeSinceLastToken = currentTime - lastTokenTime;
        long desiredInterval = TimeUnit.HOURS.toMillis(1);

        return !(timeSinceLastToken <= desiredInterval);
    }
}
