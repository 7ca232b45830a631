/*
 * Contract for loading hot themes as a HotThemePOJO Observable from a URL.
 */
package com.jalmelio.wallpaper.part.home.model;

import com.jalmelio.wallpaper.part.home.pojo.HotThemePOJO;

import io.reactivex.Observable;

public interface HotThemeModel {
	Observable<HotThemePOJO> loadHotThemes(String url);
}
