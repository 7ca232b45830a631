/*
 * Collects query pairs and turns them into a signed URL. append keeps each pair as a key=value
 * string. sign sorts and joins these strings, puts the domain in front, and adds a sign value.
 * That value is the md5 of the Base64 HMAC-SHA1 of the joined query, keyed by mKey. Callers must
 * end the domain with ? themselves.
 */
package com.beldalin.operob.assist;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class NormalParam implements UrlParam {
    List<String> params = new ArrayList<String>();
    String domain = "";
    String mKey = "";
    public NormalParam(String key,String domain) {
        this.domain = domain;
        this.mKey = key;
    }
    @Override
    public UrlParam append(String key, String value) {
        // Neither the key nor the value is escaped here, so callers must encode values beforehand.
        // Duplicate keys are kept as separate pairs.
        params.add(key+"="+value);
        return this;
    }

    public String encrypt(String key, String baseString) {
        String enCodeFormat = "";
        try {
            SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            byte[] bytes = baseString.getBytes("UTF-8");
            // Any failure returns an empty string, which md5 then turns into an empty sign.
            enCodeFormat = Base64.encodeToString(mac.doFinal(bytes), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enCodeFormat;
    }

    public String md5(String sign) {
        if (TextUtils.isEmpty(sign)) {
            return "";
        }
        try {
            sign = sign + "_vendor";
            byte[] digest = MessageDigest.getInstance("MD5").digest(sign.getBytes());
            StringBuilder hexString = new StringBuilder();
            for (byte integer : digest) {
                // Masking with 255 makes negative bytes positive, and a single digit gets a
                // leading zero. For example, byte 0x0A becomes 0a, so the 16-byte digest always
                // yields 32 hex characters.
                String hexOfsign = Integer.toHexString(integer & 255);
                if (hexOfsign.length() == 1) {
                    hexOfsign = "0" + hexOfsign;
                }
                hexString.append(hexOfsign);
            }
            return hexString.toString();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String sign(Context context) {
        //sort, then join and sign
        Collections.sort(params);
        // Sorting whole strings orders pairs by key and then by value. For example, a=1 sorts
        // before ab=1 because = comes before b.
        StringBuilder built = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            if(i!= 0) {
                built.append("&");
            }
            built.append(params.get(i));
        }
        StringBuilder sb = new StringBuilder(domain);
        sb.append(built);
        sb.append("&sign=");
        sb.append(md5(encrypt(mKey,built.toString())));
        return sb.toString();
    }
}
