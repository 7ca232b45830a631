/*
 * One page of video results: paging links in meta and the items in list.
 */
package com.jalmelio.wallpaper.part.home.bean;

import java.util.ArrayList;

public class VideoEntity {
    public VideoMeta meta;
    public ArrayList<VideoBean> list;
}
