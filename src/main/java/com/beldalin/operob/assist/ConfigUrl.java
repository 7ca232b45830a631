/*
 * Builds the signed config request URL. The app id, the cp id and the host JSON are each passed
 * through Utils.getEncodeStr, and a millisecond timestamp is added. NormalParam then signs the
 * query with the app id as its key.
 */
package com.beldalin.operob.assist;

import android.content.Context;

import com.beldalin.operob.ak.HostParam;
import com.beldalin.operob.ak.Utils;

public class ConfigUrl implements UrlBuilder {
    String cpid;
    String mAppid;
    public ConfigUrl(String appid, String cpid) {
        this.cpid = cpid;
        this.mAppid = appid;
    }

    @Override
    public String build(Context context) {
        UrlParam builder = new NormalParam(mAppid, OperaConstant.getGoldConfig());
        builder.append("cspid", Utils.getEncodeStr(cpid));
        builder.append("appid", Utils.getEncodeStr(mAppid));
        builder.append("mb",Utils.getEncodeStr(HostParam.getInstance(context).getJson(context)));
        builder.append("ts",String.valueOf(System.currentTimeMillis()));
        return builder.sign(context);
    }
}
