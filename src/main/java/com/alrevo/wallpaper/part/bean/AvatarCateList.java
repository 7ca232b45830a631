/*
 * Holder for a list of avatar categories as AvatarCate entries.
 */
package com.alrevo.wallpaper.part.bean;

import java.util.ArrayList;

public class AvatarCateList {
    public ArrayList<AvatarCate> list;
}
