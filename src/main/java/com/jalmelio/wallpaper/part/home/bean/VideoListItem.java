/*
 * Video list entry from JSON with cover and source parts, plus convert, which maps it onto a
 * VideoBean.
 */
package com.jalmelio.wallpaper.part.home.bean;

import com.jalmelio.wallpaper.part.home.pojo.DetailPOJO;
import com.jalmelio.wallpaper.part.home.pojo.VideoPOJO;

import java.util.ArrayList;

public class VideoListItem {
    public String groupId;
    public String id;
    public String title;
    public ArrayList<String> tags;

    public Cover cover;
    public Target src;

    public static class Cover {

        public int height;
        public int width;
        public String url;

    }

    public static class Target {
        public String url;
        public int duration;
        public int size;
    }

    /**
     * Starts at -1 and is not changed anywhere in this class.
     */
    public int parentPage = -1;

    /**
     * src and cover must be non-null. The cover size becomes the video width and height, the int
     * duration widens into the long field, and tags go into a new DetailPOJO holding a VideoPOJO,
     * so readers find them at mDetailPOJO.video.tags.
     */
    public static VideoBean convert(VideoListItem listItem) {
        VideoBean video = new VideoBean();

        video.url = listItem.src.url;
        video.duration = listItem.src.duration;
        video.iswallpaper = false;
        video.preview = listItem.cover.url;
        video.title = listItem.title;

        video.size = listItem.src.size;
        video.width = listItem.cover.width;
        video.height = listItem.cover.height;
        video.mDetailPOJO = new DetailPOJO();
        video.mDetailPOJO.video = new VideoPOJO();
        video.mDetailPOJO.video.tags = listItem.tags;
        video.resid = listItem.id;
        video.iswallpaper = false;

        return video;
    }

}
