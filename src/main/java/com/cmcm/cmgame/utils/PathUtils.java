/*
 * Appends a slash unless one is present; a null path throws NullPointerException.
 */
package com.cmcm.cmgame.utils;

public class PathUtils {
    public static String addTrailingSlash(String path) {
        return path.endsWith("/") ? path : path + "/";
    }
}
