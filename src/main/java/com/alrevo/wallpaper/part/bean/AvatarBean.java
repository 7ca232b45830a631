/*
 * Avatar item read by Gson; src comes from the JSON key raw and gives the image url, width and
 * height.
 */
package com.alrevo.wallpaper.part.bean;

import com.google.gson.annotations.SerializedName;

public class AvatarBean {
    public String preview;
    public String title;
    @SerializedName("raw")
    public AvatarSrc src;

    public static class AvatarSrc {
        public String url;
        public int width;
        public int height;
    }
}
