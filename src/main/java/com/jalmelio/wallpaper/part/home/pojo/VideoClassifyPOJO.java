/*
 * Wraps the list of video classify entries from one response.
 */
package com.jalmelio.wallpaper.part.home.pojo;

import com.jalmelio.wallpaper.part.home.bean.VideoClassify;

import java.util.ArrayList;

public class VideoClassifyPOJO {
    public ArrayList<VideoClassify> list;
}
