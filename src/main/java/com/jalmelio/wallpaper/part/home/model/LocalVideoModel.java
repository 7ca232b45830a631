/*
 * Contract for loading device videos as a single list; the flag picks the source.
 */
package com.jalmelio.wallpaper.part.home.model;

import android.content.Context;

import com.jalmelio.wallpaper.part.home.bean.VideoBean;

import java.util.List;

import io.reactivex.Observable;

public interface LocalVideoModel {
	Observable<List<VideoBean>> loadLocalVideos(Context context, boolean isLocal);
}
