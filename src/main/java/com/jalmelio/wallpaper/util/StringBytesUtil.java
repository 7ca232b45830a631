/*
 * Encodes a non-null string as UTF-8 bytes, independent of the platform's default charset.
 */
package com.jalmelio.wallpaper.util;

import androidx.annotation.NonNull;

import java.nio.charset.StandardCharsets;

public final class StringBytesUtil {

    public static byte[] toUtf8Bytes(@NonNull String str) {
        return str.getBytes(StandardCharsets.UTF_8);
    }

}
