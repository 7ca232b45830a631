/*
 * Holds two lists of promotion entries as public fields; each entry has a title, a target string
 * and the flags showExist and isWeb.
 */
package com.jalmelio.wallpaper.common.bus.event;

import java.util.ArrayList;

public class TabPromotions {
    public ArrayList<ItemPromotion> items;
    public ArrayList<ItemPromotion> list;

    public static class ItemPromotion {
        public String title;
        public String target;
        public boolean showExist;
        public boolean isWeb;
    }
}
