package com.cmcm.cmgame.utils;

import android.text.TextUtils;

public class TokenUtils {
    /**
     * A token is usable when it holds text other than blanks.
     */
    public static boolean isValid(String token) {
        return !TextUtils.isEmpty(token) && !token.trim().isEmpty();
    }
}
