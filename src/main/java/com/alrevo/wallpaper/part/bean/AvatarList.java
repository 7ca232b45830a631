/*
 * One page of avatars plus a next string for the following page.
 */
package com.alrevo.wallpaper.part.bean;

import java.util.ArrayList;

public class AvatarList {
    public ArrayList<AvatarBean> list;
    public String next;
}
