/*
 * Contract for loading the newest items as a NewestPOJO Observable from a URL.
 */
package com.jalmelio.wallpaper.part.home.model;

import com.jalmelio.wallpaper.part.home.pojo.NewestPOJO;

import io.reactivex.Observable;

public interface NewestModel {
	Observable<NewestPOJO> loadNewest(String url);
}
