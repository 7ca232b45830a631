/*
 * Assembles the JSON parameter objects the SDK attaches to its requests. buildParams gathers app,
 * device, version, login and timing fields plus a cached payload string, while buildPayloadParams
 * builds a smaller set with a combined uid. Both read global state from AppConfigUtils and the
 * LoginManager singleton and build a new object on each call, so request_id and echo_token change
 * from call to call.
 */
package com.cmcm.cmgame.account;

import android.content.Context;
import android.util.Log;

import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.utils.AppConfigUtils;
import com.cmcm.cmgame.utils.CacheUtils;
import com.cmcm.cmgame.utils.DisplayUtils;
import com.cmcm.cmgame.utils.VersionUtils;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用类参数的组装
 */
public class CommonParamBuilder {

    /**
     * Reads the cached layout payload from preferences, falling back to an empty string when
     * nothing is stored.
     */
    private String loadPayload() {
        return CacheUtils.getString("sp_layout_payload", "");
    }

    /**
     * Hex of the current millis, a dash, then hex of a random int in [0, Integer.MAX_VALUE); e.g.
     * millis 255 and random 16 give "ff-10", so two calls in the same millisecond differ only by
     * chance.
     */
    private String generateRequestId() {
        return Long.toHexString(System.currentTimeMillis())
                + "-" + Integer.toHexString(new Random().nextInt(Integer.MAX_VALUE));
    }

    public JSONObject buildParams() {
        JSONObject obj = new JSONObject();
        Context context = AppConfigUtils.getContext();
        try {
            obj.put("app_id", AppConfigUtils.getAppId());
            obj.put("device_id", DisplayUtils.getDeviceId(context));
            obj.put("client_ver", Integer.toString(VersionUtils.getVersionCode(context)));
            obj.put("client_cn", "");
            obj.put("client_iid", AppConfigUtils.getClientIid());
            obj.put("token", LoginManager.getInstance().getToken());
            obj.put("uid", Long.toString(AppConfigUtils.getUid()));
            obj.put("restore_payload", LoginManager.getInstance().getRestorePayload());
            // Seconds rather than milliseconds: the integer division truncates, so 1999 ms becomes
            // "1".
            obj.put("echo_token", Long.toString(System.currentTimeMillis() / 1000));
            obj.put("access_key", "YOUR_ACCESS_KEY");
            obj.put("request_id", generateRequestId());
            obj.put("payload", loadPayload());
            obj.put("sdk_ver", CmGameSdk.getSdkVersion());
        } catch (JSONException e) {
            // A failed put is only logged, so the returned object may hold just the keys put
            // before the failure.
            Log.e("CommonParamBuilder", "build ", e);
        }
        return obj;
    }

    /**
     * 构建payload参数
     */
    public JSONObject buildPayloadParams() {
        JSONObject obj = new JSONObject();
        Context context = AppConfigUtils.getContext();
        try {
            obj.put("app_id", AppConfigUtils.getAppId());
            obj.put("device_id", DisplayUtils.getDeviceId(context));
            obj.put("client_ver", Integer.toString(VersionUtils.getVersionCode(context)));
            obj.put("client_cn", "");
            obj.put("client_iid", AppConfigUtils.getClientIid());
            obj.put("token", LoginManager.getInstance().getToken());
            // The uid here is "appId:uid", e.g. app "a1" and uid 42 give "a1:42", unlike the plain
            // decimal uid in buildParams.
            obj.put("uid", AppConfigUtils.getAppId() + ":" + AppConfigUtils.getUid());
            obj.put("echo_token", Long.toString(System.currentTimeMillis() / 1000));
            obj.put("request_id", generateRequestId());
        } catch (JSONException e) {
            Log.e("CommonParamBuilder", "getPayload ", e);
        }
        return obj;
    }
}
