/*
 * A page of hot themes, with a next value and items that add a description, page, group url and
 * tags to V4BaseItem.
 */
package com.jalmelio.wallpaper.part.home.pojo;

import java.util.ArrayList;

public class HotThemePOJO {
    public String next;
    public ArrayList<Item> list;

    public static class Item extends V4BaseItem {
        public String desc;
        public int page;
        public String groupUrl;
        public ArrayList<String> tags;
    }
}
