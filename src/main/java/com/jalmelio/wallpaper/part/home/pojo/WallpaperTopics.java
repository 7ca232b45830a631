/*
 * A page of wallpaper topics, each with an id, title, description, cover and a list of V4BaseItem
 * entries to show.
 */
package com.jalmelio.wallpaper.part.home.pojo;

import java.util.ArrayList;

public class WallpaperTopics {
    public String next;
    public ArrayList<WallpaperTopicItem> list;

    public static class WallpaperTopicItem {
        public String id;
        public String title;
        public String desc;
        public V4ItemCover cover;
        public ArrayList<V4BaseItem> show;
    }

}
