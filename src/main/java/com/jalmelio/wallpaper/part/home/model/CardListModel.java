/*
 * Contract for loading a card list as an RxJava Observable from a URL.
 */
package com.jalmelio.wallpaper.part.home.model;

import com.jalmelio.wallpaper.common.entity.CardListEntity;

import io.reactivex.Observable;

public interface CardListModel {
    Observable<CardListEntity> loadCards(String url);
}
