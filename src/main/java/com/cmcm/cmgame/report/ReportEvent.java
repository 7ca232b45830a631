package com.cmcm.cmgame.report;

import android.text.TextUtils;

import com.cmcm.cmgame.common.log.GameLog;
import com.cmcm.cmgame.utils.AppConfigUtils;
import com.cmcm.cmgame.utils.DisplayUtils;
import com.cmcm.cmgame.utils.HttpUtils;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account request event (login, token refresh, game token): the request kind, the outcome
 * (1 failed, 2 empty data, 3 error), a message, the track id and the answer. All report classes
 * send through send(table, data), which posts to the server's report endpoint.
 */
public class ReportEvent {

    public void report(int requestType, int result, String msg, String trackId, String detail) {
        JSONObject data = new JSONObject();
        try {
            data.put("request_type", requestType);
            data.put("result", result);
            data.put("msg", msg);
            data.put("track_id", trackId);
            data.put("detail", detail);
        } catch (JSONException e) {
            return;
        }
        send("account_event", data);
    }

    public void send(int requestType, int result, String msg, String trackId, String detail) {
        report(requestType, result, msg, trackId, detail);
    }

    /**
     * Posts one report row of a table with the common fields (app, uid, device); does nothing when
     * reports are off or no server is set.
     */
    public static void send(String table, JSONObject data) {
        String base = AppConfigUtils.getBaseUrl();
        if (!AppConfigUtils.isReportEnabled() || TextUtils.isEmpty(base) || !base.startsWith("http")) {
            return;
        }
        try {
            data.put("table", table);
            data.put("app_id", AppConfigUtils.getAppId());
            data.put("uid", AppConfigUtils.getUid());
            data.put("device_id", DisplayUtils.getDeviceId(AppConfigUtils.getContext()));
        } catch (JSONException e) {
            return;
        }
        HttpUtils.post(base + "/xyx_sdk/report/" + table,
                RequestBody.create(HttpUtils.JSON, data.toString()), new HttpUtils.HttpCallback() {
                    @Override
                    public void onSuccess(String body) {
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        GameLog.warn("gamesdk_report", table + " not sent: " + e.getMessage());
                    }
                });
    }
}
