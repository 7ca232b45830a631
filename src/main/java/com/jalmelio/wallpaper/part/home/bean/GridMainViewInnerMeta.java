/*
 * Holds the query behind a hot-wallpaper grid, either a classify id or a search keyword, and turns
 * a page of HotThemePOJO items into grid cards. getWallpaperUrl4Mixed picks the endpoint.
 * wallpaperBridge calls it so that each card carries the URL of the page it came from, for the
 * preview screen to continue from.
 */
package com.jalmelio.wallpaper.part.home.bean;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.jalmelio.wallpaper.api.ApiUrls;
import com.jalmelio.wallpaper.common.entity.CardEntity;
import com.jalmelio.wallpaper.common.pojo.CardImageDescPOJO;
import com.jalmelio.wallpaper.common.pojo.GridListDefaultItemPOJO;
import com.jalmelio.wallpaper.common.pojo.UniversalImagePOJO;
import com.jalmelio.wallpaper.part.home.pojo.HotThemePOJO;
import com.jalmelio.wallpaper.part.home.pojo.V4Meta;
import com.jalmelio.wallpaper.part.preview.activity.WallpaperListPreviewActivity;

import java.util.ArrayList;

public class GridMainViewInnerMeta {

    public String mWallpaperClassifyId;
    public String mKeyword;
    public String mUrl;
    public String mNextUrl;

    /**
     * A non-empty keyword wins and yields the search URL for that keyword and page; otherwise the
     * result is the hot category URL for mWallpaperClassifyId.
     */
    public String getWallpaperUrl4Mixed(int page, Context context) {
        String wallpaperUrl;
        if(TextUtils.isEmpty(mKeyword)) {
            wallpaperUrl = ApiUrls.getWallpaperHotCategoryUrl(mWallpaperClassifyId, context, page);
        } else {
            wallpaperUrl = ApiUrls.getWallpaperSearchUrl(mKeyword, context, page);
        }
        return wallpaperUrl;
    }

    /**
     * Builds one DESC card per item, in list order. hotTheme.list and each item's src and cover
     * must be non-null. The grid item and the card description share one cover object.
     */
    public ArrayList<GridListDefaultItemPOJO> wallpaperBridge(HotThemePOJO hotTheme, V4Meta meta) {

        ArrayList<GridListDefaultItemPOJO> convertedData = new ArrayList<>();
        for (int index = 0; index < hotTheme.list.size(); index++) {
            HotThemePOJO.Item item  = hotTheme.list.get(index);

            GridListDefaultItemPOJO defaultItem = new GridListDefaultItemPOJO();

            defaultItem.targetUri = item.src.url;
            defaultItem.cover = new UniversalImagePOJO();
            defaultItem.cover.width = item.cover.width;
            defaultItem.cover.height = item.cover.height;
            // source and url both take the item's cover URL.
            defaultItem.cover.source = defaultItem.cover.url = item.cover.url;

            defaultItem.card = new CardEntity();
            defaultItem.card.id = item.id;
            defaultItem.card.type = "DESC";

            com.jalmelio.wallpaper.common.pojo.CardImageDescPOJO cardDesc = new com.jalmelio.wallpaper.common.pojo.CardImageDescPOJO();
            cardDesc.title = item.title;
            cardDesc.targetUri = item.src.url;
            cardDesc.targetType = "DESC";
            cardDesc.cover = defaultItem.cover;

            cardDesc.id = item.id;
            cardDesc.wallpaper = item.src.url;
            cardDesc.tags = item.tags;

            WallpaperListPreviewActivity.DataSourceInfo dataSourceInfo = new WallpaperListPreviewActivity.DataSourceInfo();
            dataSourceInfo.baseItem = item;
            // Preview context: sourceType holds the page number from meta, title holds the keyword
            // and subtitle holds the classify id.
            dataSourceInfo.sourceType = meta.page;
            dataSourceInfo.title = mKeyword;
            dataSourceInfo.subtitle = mWallpaperClassifyId;
            dataSourceInfo.category = "hot";
            // The preview pages on from the wallpaper page the item came from.
            dataSourceInfo.url = getWallpaperUrl4Mixed(meta.page, null);
            cardDesc.data = dataSourceInfo;

            // The description is written to JSON and read back as a JsonElement, so card.data
            // holds a copy of the values at this point; later changes to cardDesc do not reach it.
            Gson gson = new Gson();
            defaultItem.card.data = gson.fromJson(gson.toJson(cardDesc), JsonElement.class);

            convertedData.add(defaultItem);

        }

        return convertedData;
    }
}
