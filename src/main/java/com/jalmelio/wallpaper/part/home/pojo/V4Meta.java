package com.jalmelio.wallpaper.part.home.pojo;

/**
 * Paging state of a v4 list: the page shown last (1-based) and the number of pages.
 */
public class V4Meta {
    public int page;
    public int pages;
}
