/*
 * Holds one page of video list items together with the video list meta that comes with them.
 */
package com.jalmelio.wallpaper.part.home.pojo;

import com.jalmelio.wallpaper.part.home.bean.VideoListItem;
import com.jalmelio.wallpaper.part.home.bean.VideoListMeta;

import java.util.ArrayList;

public class VideoListPOJO {
    public ArrayList<VideoListItem> list;
    public VideoListMeta meta;
}
