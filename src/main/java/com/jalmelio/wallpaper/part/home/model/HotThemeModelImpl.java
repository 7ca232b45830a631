/*
 * Loads hot themes through ApiRequestHelper.fetchUgc and returns the helper's Observable
 * unchanged.
 */
package com.jalmelio.wallpaper.part.home.model;

import com.jalmelio.wallpaper.common.net.api.ApiRequestHelper;
import com.jalmelio.wallpaper.part.home.pojo.HotThemePOJO;

import io.reactivex.Observable;

public class HotThemeModelImpl implements HotThemeModel {

    private HotThemeModelImpl() {
    }

    /**
     * Returns the concrete HotThemeModelImpl type rather than the HotThemeModel interface.
     */
    public static HotThemeModelImpl create() {
        return new HotThemeModelImpl();
    }

    @Override
    public Observable<HotThemePOJO> loadHotThemes(String url) {
        return ApiRequestHelper.fetchUgc(url, HotThemePOJO.class);
    }
}
