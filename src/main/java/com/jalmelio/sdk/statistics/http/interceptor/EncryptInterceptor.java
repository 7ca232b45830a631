package com.jalmelio.sdk.statistics.http.interceptor;

import com.jalmelio.sdk.statistics.AppInfo;
import com.jalmelio.sdk.statistics.Logger;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import okhttp3.aa;
import okhttp3.ab;
import okhttp3.u;
import okhttp3.v;
import okhttp3.z;

import okio.c;

public class EncryptInterceptor implements u {

    private byte[] desEncrypt(byte[] data, byte[] keyBytes) {
        try {
            SecureRandom sr = new SecureRandom();
            DESKeySpec dks = new DESKeySpec(keyBytes);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, sr);
            return cipher.doFinal(data);
        } catch (Exception e) {
            new Logger().e("EncryptInterceptor.desEncrypt()", e);
        }
        return null;
    }

    private byte[] xorEncrypt(byte[] body, byte[] key) {
        int len = Math.min(body.length, key.length);
        for (int i = 0; i < len; i++) {
            body[i] ^= key[i];
        }
        return body;
    }

    private byte[] encrypt(byte[] body) {
        AppInfo appInfo = new AppInfo();
        final byte[] key = appInfo.getEncryptKey();
        byte[] des = desEncrypt(body, key);
        return xorEncrypt(des, key);
    }

    @Override
    public ab intercept(u.a chain) {
        z original = chain.a();

        c read = new c();
        original.d().a(read);

        byte[] body = read.s();
        byte[] newBody = encrypt(body);

        z request = original.e()
                .a(original.a())
                .a(aa.a(v.b("application/octet-stream"), newBody))
                .c();
        return chain.a(request);
    }
}
