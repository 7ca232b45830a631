/*
 * Exposes a bridge object to page JavaScript in a WebView. Each method carries
 * @JavascriptInterface and answers with plain values or JSON strings built through JsonUtils.
 * Reads come from app config, the game registry, login state and a device-info collector, and
 * openGameById hands control back to the native game launcher. No state is held, so calls may come
 * in any order.
 */
package com.cmcm.cmgame.activity;

import android.webkit.JavascriptInterface;

import com.cmcm.cmgame.DeviceInfoCollector;
import com.cmcm.cmgame.bean.UserInfoBean;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.account.LoginManager;
import com.cmcm.cmgame.utils.AppConfigUtils;
import com.cmcm.cmgame.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BaseGameJs {

    @JavascriptInterface
    public String getAppId() {
        return AppConfigUtils.getAppId();
    }


    @JavascriptInterface
    public String getGameList() {
        // Builds a JSON array of game ids in registry order. A null registry yields an empty array
        // rather than null.
        List<String> list = new ArrayList<>();
        List<GameInfo> gameInfoList = com.cmcm.cmgame.GameManager.getGameInfoList();
        if (gameInfoList != null) {
            for (GameInfo gameInfo : gameInfoList) {
                list.add(gameInfo.getGameId());
            }
        }
        return JsonUtils.toJson(list);
    }

    @JavascriptInterface
    public String getGameNameByID(String gameId) {
        GameInfo gameInfo = com.cmcm.cmgame.GameManager.getGameInfoById(gameId);
        if (gameInfo != null) {
            return gameInfo.getName();
        }
        // Unknown ids give an empty string, so the JS side never receives null here.
        return "";
    }

    @JavascriptInterface
    public void openGameById(String gameId) {
        com.cmcm.cmgame.GameManager.startGame(gameId);
    }

    @JavascriptInterface
    public String getUserInfo() {
        // Only uid and token are filled in, and every other bean field keeps its default in the
        // JSON.
        UserInfoBean userInfoBean = new UserInfoBean();
        userInfoBean.setUid(AppConfigUtils.getUid());
        userInfoBean.setToken(LoginManager.getInstance().getToken());
        return JsonUtils.toJson(userInfoBean);
    }

    @JavascriptInterface
    public String getVersionCode() {
        return "3.0";
    }

    @JavascriptInterface
    public boolean isShowReward() {
        return AppConfigUtils.isShowReward();
    }

    @JavascriptInterface
    public boolean isShowVip() {
        return AppConfigUtils.isShowVip();
    }

    @JavascriptInterface
    public String getDeviceInfo() {
        Set<Map.Entry<String, Object>> valueSet = DeviceInfoCollector.collect(AppConfigUtils.getContext()).valueSet();
        // Entries are copied into a plain map so JsonUtils serializes a Map of key to value. If a
        // key repeats, the last value wins.
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> stringObjectEntry : valueSet) {
            map.put(stringObjectEntry.getKey(), stringObjectEntry.getValue());
        }
        return JsonUtils.toJson(map);
    }

}
