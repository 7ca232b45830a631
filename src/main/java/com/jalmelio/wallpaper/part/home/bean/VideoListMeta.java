/*
 * Paging state of a video list: the current page and the total number of pages.
 */
package com.jalmelio.wallpaper.part.home.bean;

public class VideoListMeta {
    public int page;
    public int pages;
}
