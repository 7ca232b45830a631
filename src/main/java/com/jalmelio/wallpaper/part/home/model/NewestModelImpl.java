/*
 * Loads the newest items by passing the URL and the NewestPOJO class to
 * ApiRequestHelper.fetchJson; create() is the only way to get an instance.
 */
package com.jalmelio.wallpaper.part.home.model;

import com.jalmelio.wallpaper.common.net.api.ApiRequestHelper;
import com.jalmelio.wallpaper.part.home.pojo.NewestPOJO;

import io.reactivex.Observable;

public class NewestModelImpl implements NewestModel {

    private NewestModelImpl() {
    }

    public static NewestModel create() {
        return new NewestModelImpl();
    }

    @Override
    public Observable<NewestPOJO> loadNewest(String url) {
        return ApiRequestHelper.fetchJson(url, NewestPOJO.class);
    }

}
