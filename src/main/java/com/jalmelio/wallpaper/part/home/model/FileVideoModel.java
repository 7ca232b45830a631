/*
 * Builds a list of VideoBean for display, taken either from cached preview images or from the
 * videos LocalVideoManager reports. loadLocalVideos wraps the context in a one-item Observable and
 * flat-maps it to one bean per source item. It then keeps only beans whose file still exists and
 * collects them into a single list. The work runs on the IO scheduler, and the list is delivered
 * on the Android main thread. The isLocal flag picks both the source and which path field the
 * existence check reads.
 */
package com.jalmelio.wallpaper.part.home.model;

import android.content.Context;

import com.jalmelio.wallpaper.cache.LivePaperCache;
import com.jalmelio.wallpaper.part.home.bean.VideoBean;
import com.jalmelio.wallpaper.video.local.LocalVideoManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

public class FileVideoModel implements LocalVideoModel {

    /**
     * Returns an empty list when files is null or empty; otherwise one bean per file
     * with only localPreview set.
     */
    private ArrayList<VideoBean> toVideoBeans(Context context, ArrayList<File> files) {
        ArrayList<VideoBean> list = null;
        if (files != null && files.size() > 0) {
            list = new ArrayList<>();
            for (File f : files) {
                VideoBean bean = new VideoBean();
                bean.localPreview = f.getAbsolutePath();
                list.add(bean);
            }
            return list;
        }
        return new ArrayList<>();
    }

    @Override
    public Observable<List<VideoBean>> loadLocalVideos(Context context, boolean isLocal) {
        Observable<Context> source = Observable.just(context);
        Observable<VideoBean> item;
        Predicate<VideoBean> filter;
        // The local branch checks localPreview, the only field toVideoBeans sets; the other branch
        // checks url.
        if (isLocal) {
            item = source.flatMap(new Function<Context, ObservableSource<VideoBean>>() {
                @Override
                public ObservableSource<VideoBean> apply(Context context) {
                    // toVideoBeans hands an empty list here when the cache holds no files.
                    return Observable.fromIterable(toVideoBeans(context, LivePaperCache.jpgFiles));
                }
            });
            filter = new Predicate<VideoBean>() {
                @Override
                public boolean test(VideoBean videoBean) {
                    File file = new File(videoBean.localPreview);
                    if (file.exists()) return true;
                    return false;
                }
            };
        } else {
            item = source.flatMap(new Function<Context, ObservableSource<VideoBean>>() {
                @Override
                public ObservableSource<VideoBean> apply(Context context) {
                    return Observable.fromIterable(LocalVideoManager.loadVideos(context));
                }
            });
            filter = new Predicate<VideoBean>() {
                @Override
                public boolean test(VideoBean videoBean) {
                    return new File(videoBean.url).exists();
                }
            };
        }

        // toList emits exactly one list, which is empty when every bean was filtered out. A
        // successful run therefore hands subscribers one result, never nothing.
        return item.filter(filter).toList().toObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
