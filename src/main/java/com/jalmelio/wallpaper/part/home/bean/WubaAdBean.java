/*
 * Ad response entry: bid id, DSP id, price and impression id, plus the creative to show.
 */
package com.jalmelio.wallpaper.part.home.bean;

import java.util.ArrayList;

/**
 * 广告基础数据模型
 */

public class WubaAdBean {
    public String id;
    public String dsp_id;
    public int price;
    public String impid;
    public WubaAdDetail creative;

    /**
     * Creative content: ad type, title and description, landing URL, image URLs, and lists of
     * click and show URLs.
     */
    public static class WubaAdDetail {
        public String id;
        public int ad_type;
        public String title;
        public String desc;
        public String target_url;
        public ArrayList<String> picture_url;
        public ArrayList<String> click_url;
        public ArrayList<String> show_url;
    }

}
