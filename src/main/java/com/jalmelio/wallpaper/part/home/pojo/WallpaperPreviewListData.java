/*
 * A page of wallpaper previews, with a next value and items that add a tag list to V4BaseItem.
 */
package com.jalmelio.wallpaper.part.home.pojo;

import java.util.ArrayList;

public class WallpaperPreviewListData {

    public String next;
    public ArrayList<WallpaperPreviewItem> list;

    public static class WallpaperPreviewItem extends V4BaseItem {
        public ArrayList<String> tags;
    }
}
