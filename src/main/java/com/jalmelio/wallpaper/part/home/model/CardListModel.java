package com.jalmelio.wallpaper.part.home.model;

import com.jalmelio.wallpaper.common.entity.CardListEntity;

import io.reactivex.j;

/**
 * Implemented by CardListModelImpl, which fetches through ApiRequestHelper.fetchJson.
 */
public interface CardListModel {
    j<CardListEntity> loadCards(String url);
}
