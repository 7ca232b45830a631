/*
 * Tappable image entry used as a cell of CardGridImagePOJO. It carries a cover, share data, size
 * and duration alongside the inherited target.
 */
package com.jalmelio.wallpaper.common.pojo;

public class TargetAbleImagePOJO extends BaseTargetPOJO {
    public String id;
    public String title;
    public UniversalImagePOJO cover;
    public int span;
    public int size;
    public String preview;
    public SharePOJO share;
    public long duration;

    /**
     * A span of 0 means unset and returns defaultSpan.
     */
    public int getSpan(int defaultSpan) {
        if (span != 0) return span;
        return defaultSpan;
    }

}
