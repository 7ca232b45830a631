/*
 * Contract for loading TuiJian tags from a URL as an Observable of TuiJianTagEntity.
 */
package com.jalmelio.wallpaper.search.api;

import com.jalmelio.wallpaper.part.search.bean.TuiJianTagEntity;

import io.reactivex.Observable;

public interface TuiJianTagService {

    Observable<TuiJianTagEntity> fetchTuiJianTags(String tui_jian_tag_url);

}
