/*
 * Lists the device's videos from the MediaStore. Each row becomes a VideoBean, and clips under one
 * second or whose file is gone are dropped. queryVideos walks the title-sorted cursor, and
 * toVideoBean maps one row. loadLocalVideos runs this on the IO scheduler and delivers the list on
 * the main thread. When isLocal is false, the MediaStore pipeline is replaced before any
 * subscription, so only LocalVideoManager.loadVideos runs.
 */
package com.jalmelio.wallpaper.part.home.model;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import com.jalmelio.wallpaper.StoragePaths;
import com.jalmelio.wallpaper.part.home.bean.VideoBean;
import com.jalmelio.wallpaper.permission.FileNameUtil;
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

public class MediaStoreVideoModel implements LocalVideoModel {

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException for a missing column, which makes
     * queryVideos throw with that exception as the cause.
     */
    private VideoBean toVideoBean(Context context, Cursor cursor) {
        int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
        String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
        // Duration is in milliseconds, which the one-second check against 1000 relies on.
        long duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
        long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));

        VideoBean bean = new VideoBean();
        bean.isDownFinish = true;
        bean.resid = String.valueOf(id);
        // From Android Q on, beans carry a content URI built from the row id instead of the file
        // path; for example, id 42 gives EXTERNAL_CONTENT_URI with /42 appended. loadLocalVideos
        // then skips the file check for these beans.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            bean.contentUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
        } else {
            bean.url = path;
        }
        bean.size = size;
        bean.isLocal = true;
        bean.title = title;
        bean.duration = duration;

        Log.v("jdoe", "path = " + path);

        // The preview path joins StoragePaths.thumbDir, FileNameUtil.toFileName(path) and .jpg;
        // only the name is built here, not the image.
        bean.localPreview = StoragePaths.thumbDir + FileNameUtil.toFileName(path) + ".jpg";
        return bean;
    }

    private ArrayList<VideoBean> queryVideos(Context context) {
        ArrayList<VideoBean> list = new ArrayList<>();
        // A null projection fetches every column, and rows are sorted by title.
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Video.Media.TITLE);
        try {
            // On an empty cursor, moveToFirst leaves isAfterLast true, so the loop runs zero times
            // and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                VideoBean bean = toVideoBean(context, cursor);
                list.add(bean);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure is rethrown wrapped, so the Observable errors instead of emitting a
            // partial list; finally still closes the cursor.
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }

        return list;
    }

    @Override
    public Observable<List<VideoBean>> loadLocalVideos(Context context, boolean isLocal) {
        Observable<List<VideoBean>> l = Observable.just(context).flatMap(new Function<Context, ObservableSource<VideoBean>>() {
            @Override
            public ObservableSource<VideoBean> apply(Context context) {
                return Observable.fromIterable(queryVideos(context));
            }
        }).filter(new Predicate<VideoBean>() {
            @Override
            public boolean test(VideoBean videoBean) {
                // Drop clips shorter than one second and files that no longer exist
                if (videoBean.contentUri != null) {
                    // Content-URI beans have no url, so only duration is checked; for example, 900
                    // ms is dropped and 1000 ms is kept.
                    if (videoBean.duration < 1000) {
                        return false;
                    }
                } else {
                    File file = new File(videoBean.url);
                    if (videoBean.duration < 1000 || !file.exists()) {
                        return false;
                    }
                }
                return true;
            }
        }).toList().toObservable();
        // Observables are lazy, so replacing l here means the MediaStore query never runs.
        if (!isLocal) {
            l = Observable.just(context).map(new Function<Context, List<VideoBean>>() {
                @Override
                public List<VideoBean> apply(Context context) {
                    return LocalVideoManager.loadVideos(context);
                }
            });
        }

        return l.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
