/*
 * Loads TuiJian tags by passing the URL and TuiJianTagEntity class to ApiRequestHelper.fetchJson,
 * which builds the Observable; the private constructor leaves create() as the only way to get an
 * instance.
 */
package com.jalmelio.wallpaper.search.api;

import com.jalmelio.wallpaper.common.net.api.ApiRequestHelper;
import com.jalmelio.wallpaper.part.search.bean.TuiJianTagEntity;

import io.reactivex.Observable;

public class TuiJianTagServiceImpl implements TuiJianTagService {

    private TuiJianTagServiceImpl() {

    }

    public static TuiJianTagService create() {
        return new TuiJianTagServiceImpl();
    }

    @Override
    public Observable<TuiJianTagEntity> fetchTuiJianTags(String tui_jian_tag_url) {
        return ApiRequestHelper.fetchJson(tui_jian_tag_url, TuiJianTagEntity.class);
    }
}
