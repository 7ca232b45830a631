/*
 * Image card that carries descriptive text, tags, share data and a preview data source, alongside
 * the id, header and tap target it inherits from CardPOJO.
 */
package com.jalmelio.wallpaper.common.pojo;

import com.jalmelio.wallpaper.part.preview.activity.WallpaperListPreviewActivity;

import java.util.ArrayList;

public class CardImageDescPOJO extends CardPOJO {
    public UniversalImagePOJO cover;
    public ArrayList<String> tags;
    public String title;
    public String wallpaper;
    public WallpaperListPreviewActivity.DataSourceInfo data;
    public SharePOJO share;
}
