/*
 * Builds a signed statistics URL whose base is the caller's tracer rather than a fixed host. The
 * ad id, type, view, ext, slot id, meta and app id are each passed through Utils.getEncodeStr. The
 * host JSON and a millisecond timestamp are added, and NormalParam signs the sorted query, keyed
 * by the app id.
 */
package com.beldalin.operob.assist;

import android.content.Context;

import com.beldalin.operob.ak.HostParam;
import com.beldalin.operob.ak.Utils;

public class StatisticUrl implements UrlBuilder {
    String mType = "";
    String mAid = "";
    String mPid = "";
    String mVi = "";
    String mExt = "";
    String mAppid = "";
    String mTracer = "";
    String mInfo = "";
    public StatisticUrl(String tracer,String type,String aid,String pid,String appid,String ext,String vi,String info) {
        this.mType = type;
        this.mAid = aid;
        this.mPid = pid;
        this.mVi = vi;
        this.mExt = ext;
        this.mAppid = appid;
        this.mTracer = tracer;
        this.mInfo = info;
    }

    @Override
    public String build(Context context) {
        // A ? is appended so the query can follow the tracer directly, as the OperaConstant paths
        // already allow.
        UrlParam builder = new NormalParam(mAppid, mTracer+"?");
        builder.append("adid", Utils.getEncodeStr(mAid));
        builder.append("type", Utils.getEncodeStr(mType));
        builder.append("view", Utils.getEncodeStr(mVi));
        builder.append("ext", Utils.getEncodeStr(mExt));
        builder.append("adsid", Utils.getEncodeStr(mPid));
        builder.append("meta", Utils.getEncodeStr(mInfo));
        builder.append("appid", Utils.getEncodeStr(mAppid));
        builder.append("mb",Utils.getEncodeStr(HostParam.getInstance(context).getJson(context)));
        builder.append("ts",String.valueOf(System.currentTimeMillis()));
        return builder.sign(context);
    }
}
