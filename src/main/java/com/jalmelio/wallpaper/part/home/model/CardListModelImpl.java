/*
 * Loads a card list by passing the URL and the CardListEntity class to ApiRequestHelper.fetchJson
 * and returning its Observable unchanged.
 */
package com.jalmelio.wallpaper.part.home.model;

import com.jalmelio.wallpaper.common.entity.CardListEntity;
import com.jalmelio.wallpaper.common.net.api.ApiRequestHelper;

import io.reactivex.Observable;

public class CardListModelImpl implements CardListModel {

    /**
     * Private, so instances come only from create().
     */
    private CardListModelImpl() {
    }

    public static CardListModel create() {
        return new CardListModelImpl();
    }

    @Override
    public Observable<CardListEntity> loadCards(String url) {
        return ApiRequestHelper.fetchJson(url, CardListEntity.class);
    }
}
