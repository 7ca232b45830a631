package com.jalmelio.wallpaper.preview.navigation;

import com.jalmelio.wallpaper.part.preview.theme.ThemeDetailsPOJO;

import io.reactivex.j;

public interface ThemeDetailsLoader {

    /**
     * Returns a stream of theme details; callers choose the schedulers.
     */
    j<ThemeDetailsPOJO> loadThemeDetails(String url);
}
