/*
 * Name and id of a video list, held as a Serializable pair.
 */
package com.jalmelio.wallpaper.part.home.bean;

import java.io.Serializable;

public class VideoListInfoBean implements Serializable {
    public String name;
    public String listId;
}
