package com.jalmelio.wallpaper.permission;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One rule for the name of a downloaded or cached file: the lower-case hex MD5 of its URL. Every
 * name method gives the same value for the same URL, so a file saved under one is found under
 * the others.
 */
public class FileNameUtil {

    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getFileName(String url) {
        return md5(url);
    }

    public static String generateName(String url) {
        return md5(url);
    }

    public static String hashName(String url) {
        return md5(url);
    }

    public static String toFileName(String url) {
        return md5(url);
    }

    public static String fileNameOf(String url) {
        return md5(url);
    }
}
