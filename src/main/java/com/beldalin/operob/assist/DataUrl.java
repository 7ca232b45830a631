/*
 * Builds the signed data request URL from an app id, an ad slot id and a type, plus the host JSON
 * and a millisecond timestamp. NormalParam sorts these pairs and signs them, keyed by the app id.
 */
package com.beldalin.operob.assist;

import android.content.Context;

import com.beldalin.operob.ak.HostParam;
import com.beldalin.operob.ak.Utils;

public class DataUrl implements UrlBuilder {
    String pid = "";
    String mAppid = "";
    String mAdType = "";

    public DataUrl(String appid, String cpid, String type) {
        this.pid = cpid;
        this.mAppid = appid;
        this.mAdType = type;
    }

    @Override
    public String build(Context context) {
        UrlParam builder = new NormalParam(mAppid, OperaConstant.getGoldMining());
        builder.append("adsid", Utils.getEncodeStr(pid));
        builder.append("appid", Utils.getEncodeStr(mAppid));
        builder.append("type", Utils.getEncodeStr(mAdType));
        builder.append("mb", Utils.getEncodeStr(HostParam.getInstance(context).getJson(context)));
        // The order of the append calls does not matter, because sign sorts the pairs first.
        builder.append("ts", String.valueOf(System.currentTimeMillis()));
        return builder.sign(context);
    }
}
