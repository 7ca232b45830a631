/*
 * Parsed card list, holding the cards plus one VideoMeta object.
 */
package com.jalmelio.wallpaper.common.entity;

import com.jalmelio.wallpaper.part.home.bean.VideoMeta;

import java.util.ArrayList;

public class CardListEntity {
    public ArrayList<CardEntity> list;
    public VideoMeta meta;
}
