/*
 * Links to the next and previous page of a video list, as strings.
 */
package com.jalmelio.wallpaper.part.home.bean;

public class VideoMeta {
    public String next;
    public String prev;
}
