/*
 * Encrypts each outgoing request body before it goes further. intercept buffers the body, and
 * encrypt fetches a key from AppInfo. It runs DES in ECB mode with PKCS5 padding, then XORs the
 * leading ciphertext bytes with the same key. The result replaces the body as an octet-stream POST
 * with the original URL.
 */
package com.jalmelio.sdk.statistics.http.interceptor;

import com.jalmelio.sdk.statistics.AppInfo;
import com.jalmelio.sdk.statistics.Logger;

import java.io.IOException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class EncryptInterceptor implements Interceptor {

    /**
     * DESKeySpec uses the first eight key bytes and throws if fewer are given. Padding makes the
     * output a multiple of eight bytes, so a 13-byte body becomes 16 bytes. Any exception is
     * logged and null is returned.
     */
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

    /**
     * Changes body in place and returns it, touching only the first min(body length, key length)
     * bytes; a 16-byte ciphertext with an 8-byte key keeps its last eight bytes as they were.
     */
    private byte[] xorEncrypt(byte[] body, byte[] key) {
        int len = Math.min(body.length, key.length);
        for (int i = 0; i < len; i++) {
            body[i] ^= key[i];
        }
        return body;
    }

    /**
     * The same key bytes drive both the DES step and the XOR pass, so a receiver has to undo the
     * XOR before it decrypts.
     */
    private byte[] encrypt(byte[] body) {
        AppInfo appInfo = new AppInfo();
        final byte[] key = appInfo.getEncryptKey();
        byte[] des = desEncrypt(body, key);
        return xorEncrypt(des, key);
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request original = chain.request();

        Buffer read = new Buffer();
        original.body().writeTo(read);

        byte[] body = read.readByteArray();
        byte[] newBody = encrypt(body);

        Request request = original.newBuilder()
                .url(original.url())
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), newBody))
                .build();
        return chain.proceed(request);
    }
}
