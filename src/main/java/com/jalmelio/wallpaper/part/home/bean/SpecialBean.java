/*
 * Public-field holder for a special entry's title, cover and target URL.
 */
package com.jalmelio.wallpaper.part.home.bean;

public class SpecialBean {
    public String title;
    public String cover;
    public String targetUrl;
}
