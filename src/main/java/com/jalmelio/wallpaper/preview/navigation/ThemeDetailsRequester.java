/*
 * Loads theme details by fetching JSON from the given URL and parsing it into ThemeDetailsPOJO.
 * The private constructor means instances come only from create, typed as the ThemeDetailsLoader
 * interface.
 */
package com.jalmelio.wallpaper.preview.navigation;

import com.jalmelio.wallpaper.common.net.api.ApiRequestHelper;
import com.jalmelio.wallpaper.part.preview.theme.ThemeDetailsPOJO;

import io.reactivex.Observable;

public class ThemeDetailsRequester implements ThemeDetailsLoader {

    private ThemeDetailsRequester() {
    }

    public static ThemeDetailsLoader create() {
        return new ThemeDetailsRequester();
    }

    @Override
    public Observable<ThemeDetailsPOJO> loadThemeDetails(String url) {
        return ApiRequestHelper.fetchJson(url, ThemeDetailsPOJO.class);
    }
}
