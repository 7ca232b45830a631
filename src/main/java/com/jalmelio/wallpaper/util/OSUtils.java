/*
 * Maps the lower-cased Build.MANUFACTURER to a ROM family by substring tests in a fixed order. The
 * first match wins, and an unmatched or null manufacturer gives Other.
 */
package com.jalmelio.wallpaper.util;

import android.os.Build;

/**
 * Tells which maker's system the phone runs, from its manufacturer name.
 */
public class OSUtils {

    public enum ROM {
        EMUI, MIUI, Flyme, LG, EUI, Other
    }

    public static ROM getRom() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        if (maker.contains("huawei") || maker.contains("honor")) {
            return ROM.EMUI;
        } else if (maker.contains("xiaomi")) {
            return ROM.MIUI;
        } else if (maker.contains("meizu")) {
            return ROM.Flyme;
        } else if (maker.equals("lge") || maker.contains("lg")) {
            return ROM.LG;
        } else if (maker.contains("letv") || maker.contains("leeco")) {
            return ROM.EUI;
        }
        return ROM.Other;
    }
}
