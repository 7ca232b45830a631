/*
 * Builds the signed game request URL from an app id and a slot id, plus the host JSON and a
 * timestamp. NormalParam signs it with the app id as the HMAC key.
 */
package com.beldalin.operob.assist;

import android.content.Context;

import com.beldalin.operob.ak.HostParam;
import com.beldalin.operob.ak.Utils;

public class GamerUrl implements UrlBuilder {
    String pid = "";
    String mAppid = "";
    String mAdType = "";

    public GamerUrl(String appid, String cpid) {
        this.pid = cpid;
        this.mAppid = appid;
    }

    @Override
    public String build(Context context) {
        UrlParam builder = new NormalParam(mAppid, OperaConstant.getGoldGamer());
        builder.append("adsid", Utils.getEncodeStr(pid));
        builder.append("appid", Utils.getEncodeStr(mAppid));
        builder.append("mb", Utils.getEncodeStr(HostParam.getInstance(context).getJson(context)));
        builder.append("ts", String.valueOf(System.currentTimeMillis()));
        // The result is the game base URL, then the sorted query, then a trailing sign parameter.
        return builder.sign(context);
    }
}
