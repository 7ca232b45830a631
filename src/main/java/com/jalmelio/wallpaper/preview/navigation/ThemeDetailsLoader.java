/*
 * Contract for fetching a theme's details from a URL as an Observable of ThemeDetailsPOJO.
 */
package com.jalmelio.wallpaper.preview.navigation;

import com.jalmelio.wallpaper.part.preview.theme.ThemeDetailsPOJO;

import io.reactivex.Observable;

public interface ThemeDetailsLoader {

    Observable<ThemeDetailsPOJO> loadThemeDetails(String url);
}
