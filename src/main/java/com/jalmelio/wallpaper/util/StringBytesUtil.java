package com.jalmelio.wallpaper.util;

import androidx.annotation.NonNull;

import kotlin.text.Charsets;

public final class StringBytesUtil {

    /**
     * Encodes as UTF-8 regardless of the platform default charset.
     */
    public static byte[] toUtf8Bytes(@NonNull String str) {
        return str.getBytes(Charsets.UTF_8);
    }

}
