/*
 * Video category from JSON: an id, a display name and a cover image with its size.
 */
package com.jalmelio.wallpaper.part.home.bean;

public class VideoClassify {

    public String id;
    public String name;
    public ClassifyCover cover;

    public class ClassifyCover {
        public String url;
        public int width;
        public int height;
    }
}
