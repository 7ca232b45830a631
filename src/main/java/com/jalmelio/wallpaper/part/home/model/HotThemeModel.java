package com.jalmelio.wallpaper.part.home.model;

import com.jalmelio.wallpaper.part.home.pojo.HotThemePOJO;

import io.reactivex.j;

/**
 * Implemented by HotThemeModelImpl, which fetches through ApiRequestHelper.fetchUgc.
 */
public interface HotThemeModel {
	j<HotThemePOJO> loadHotThemes(String url);
}
