/*
 * Grid card whose column count falls back to the number of images while spanCount is 0. For
 * example, four images and spanCount 0 give 4 columns.
 */
package com.jalmelio.wallpaper.common.pojo;

import java.util.ArrayList;

public class CardGridImagePOJO extends CardPOJO {
    public int spanCount;
    public ArrayList<TargetAbleImagePOJO> list;

    public int getSpanCount() {
        if (spanCount == 0) {
            return list.size();
        }
        return spanCount;
    }
}
