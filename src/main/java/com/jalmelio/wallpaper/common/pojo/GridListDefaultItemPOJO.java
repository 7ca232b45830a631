/*
 * One cell of RecyclerAdapterGridList. A cell either holds an embedded card, which the adapter
 * renders through CardViewFactory, or shows a cover image with an optional tap target.
 */
package com.jalmelio.wallpaper.common.pojo;

import com.jalmelio.wallpaper.common.entity.CardEntity;

public class GridListDefaultItemPOJO extends BaseTargetPOJO {
    public UniversalImagePOJO cover;
    public int span;
    public CardEntity card;

    /**
     * A span of 0 means unset and returns the caller's default; RecyclerAdapterGridList passes 1.
     */
    public int getSpan(int defaultSpan) {
        if (span != 0) return span;
        return defaultSpan;
    }

    @Override
    public String toString() {
        return "GridListDefaultItemPOJO{" +
                "cover=" + cover +
                ", span=" + span +
                ", card=" + card +
                '}';
    }
}
