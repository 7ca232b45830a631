/*
 * Checks the app's signing certificate against an expected fingerprint string. The constructor
 * computes the actual fingerprint once: the first signature from PackageManager is parsed as an
 * X.509 certificate, its encoding is hashed with SHA-1, and the digest is formatted as
 * colon-separated uppercase hex. verify then compares the trimmed actual and expected strings.
 */
package com.jalmelio.wallpaper.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class SignatureVerifier {

    private Context context = null;
    private String actualSignature = null;
    private String expectedSignature = null;

    public SignatureVerifier(Context context, String expectedSignature) {
        super();
        this.context = context;
        this.expectedSignature = expectedSignature;
        this.actualSignature = computeSignature();

    }

    /**
     * Each byte becomes two uppercase hex digits, joined by colons. Byte 10 gives "a", padded to
     * "0A"; byte -1 sign-extends to "ffffffff", cut to its last two characters "FF". A 20-byte
     * SHA-1 digest yields 59 characters.
     */
    private String toHexString(byte[] block) {
        StringBuilder buf = new StringBuilder(block.length * 2);
        for (int i = 0; i < block.length; i++) {
            String digit = Integer.toHexString(block[i]);
            int len = digit.length();
            if (len == 1) {
                digit = "0" + digit;
            }

            if (len > 2) {
                digit = digit.substring(len - 2, len);
            }

            buf.append(digit.toUpperCase());

            if (i < block.length - 1)
                buf.append(':');
        }
        return buf.toString();
    }

    /**
     * Returns false whenever no expected value was supplied. Otherwise the match is exact and
     * case-sensitive after trimming, and both trimmed values are stored back into the fields.
     */
    public boolean verify() {
        boolean pass = false;
        if (null != expectedSignature) {
            actualSignature = actualSignature.trim();
            expectedSignature = expectedSignature.trim();
            pass = actualSignature.equals(expectedSignature);
        } else {
            pass = false;
            Log.e("MySignCheck", "未给定真实的签名 SHA-1 值");
        }
        return pass;
    }

    public String computeSignature() {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        int flags = PackageManager.GET_SIGNATURES;
        PackageInfo packageInfo = null;

        try {
            packageInfo = pm.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Signature[] signatures = packageInfo.signatures;
        // Only the first signature in the array is fingerprinted.
        byte[] cert = signatures[0].toByteArray();

        ByteArrayInputStream input = new ByteArrayInputStream(cert);
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X509");
        } catch (Exception e) {
            e.printStackTrace();
        }
        X509Certificate c = null;
        try {
            c = (X509Certificate) cf.generateCertificate(input);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String signature = null;
        try {
            // The digest covers the whole encoded certificate. signature stays null, and null is
            // returned, if SHA1 is unavailable or the certificate cannot be encoded.
            byte[] publicKey = MessageDigest.getInstance("SHA1").digest(c.getEncoded());
            signature = toHexString(publicKey);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }
        return signature;

    }
}
