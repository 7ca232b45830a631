/*
 * Builds the cache keys for one popup's show count, click flag and last show time, all sharing a
 * prefix with the popup id; for id 7 the count key is
 * section_common_sdk_dialog_7_dialog_show_count.
 */
package com.cmcm.cmgame.magicdialog.action;

public class DialogKeys {
    public static String showCountKey(String popupId) {
        return keyPrefix(popupId) + "_dialog_show_count";
    }

    public static String clickedKey(String popupId) {
        return keyPrefix(popupId) + "_dialog_clicked";
    }


    public static String lastShownKey(String popupId) {
        return keyPrefix(popupId) + "_dialog_show_last";
    }

    private static String keyPrefix(String popupId) {
        return "section_common_sdk_dialog_" + popupId;
    }
}
