/*
 * Groups one response's list meta, a card header, a list of cards and a list of grid items, all as
 * public fields with no logic of their own.
 */
package com.jalmelio.wallpaper.part.home.pojo;

import com.jalmelio.wallpaper.common.entity.CardEntity;
import com.jalmelio.wallpaper.common.pojo.ApiListMetaPOJO;
import com.jalmelio.wallpaper.common.pojo.CardHeaderPOJO;
import com.jalmelio.wallpaper.common.pojo.GridListDefaultItemPOJO;

import java.util.ArrayList;

public class NewestPOJO {

    public ApiListMetaPOJO meta;
    public CardHeaderPOJO listHeader;
    public ArrayList<CardEntity> cards;
    public ArrayList<GridListDefaultItemPOJO> list;
}
