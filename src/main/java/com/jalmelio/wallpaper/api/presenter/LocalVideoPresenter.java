/*
 * Loads the videos found by FileVideoModel into an ILocalVideoView and writes a JPEG cover for the
 * videos that lack one. loadVideos forwards the model's list to initData, or its error to
 * initError. generateThumbnails walks the adapter's items on an IO thread and skips those whose
 * preview file already exists and is readable. For the rest it draws a frame from the video file,
 * scales it and saves it to the item's localPreview path. Then, on the main thread, it passes that
 * item's adapter position to updateAdapterImage so only that row is refreshed.
 */
package com.jalmelio.wallpaper.api.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Log;

import com.jalmelio.wallpaper.StoragePaths;
import com.jalmelio.wallpaper.part.home.adapter.LocalVideoAdapter;
import com.jalmelio.wallpaper.part.home.bean.VideoBean;
import com.jalmelio.wallpaper.part.home.fragment.ILocalVideoView;
import com.jalmelio.wallpaper.part.home.model.FileVideoModel;
import com.jalmelio.wallpaper.part.home.model.LocalVideoModel;
import com.jalmelio.wallpaper.permission.WallpaperHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * @Description:   加载本地视频列表，生成视频封面缩略图
 */
public class LocalVideoPresenter {

    private ILocalVideoView view;
    private LocalVideoModel model;

    public LocalVideoPresenter(ILocalVideoView view) {
        this.view = view;
        this.model = new FileVideoModel();
    }


    /**
     * filter is passed to the model unchanged. The subscription handle is not kept, so once
     * started this load runs to its end.
     */
    public void loadVideos(Context context, boolean filter) {
        model.loadLocalVideos(context,filter)
                .subscribe(new Consumer<List<VideoBean>>() {
                    @Override
                    public void accept(List<VideoBean> videoBeans) {
                        view.initData(videoBeans);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        view.initError();
                    }
                });
    }

    public void generateThumbnails(final LocalVideoAdapter adapter, final int width, final int height) {
        // A FileOutputStream cannot create missing parent directories, so the thumbnail directory
        // is made before any cover is written.
        File thumbDir = new File(StoragePaths.thumbDir);
        if (!thumbDir.exists()) {
            thumbDir.mkdirs();
        }
        Observable.fromIterable(adapter.getAllItem()).filter(new Predicate<VideoBean>() {
            @Override
            public boolean test(VideoBean item) {
                return !isPreviewCached(item);
            }
        }).filter(new Predicate<VideoBean>() {
            @Override
            public boolean test(VideoBean item) {
                // createThumbnail both writes the file and acts as the filter, so only items whose
                // cover was saved reach the map step.
                return createThumbnail(item, width, height);
            }
        }).map(new Function<VideoBean, Integer>() {
            @Override
            public Integer apply(VideoBean videoBean) {
                // indexOf compares with equals against the adapter's current list, so a duplicate
                // item yields its first position and an item no longer present yields -1.
                return adapter.getAllItem().indexOf(videoBean);
            }
        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) {
                view.updateAdapterImage(integer);
            }
        }, new Consumer<Throwable>() {
            // Any error ends the stream, so items after the failing one get no cover in this run;
            // the error itself is dropped.
            @Override
            public void accept(Throwable throwable) {
            }
        });
    }

    private boolean isPreviewCached(VideoBean video) {
        // new File throws a NullPointerException if localPreview is null, which ends the thumbnail
        // stream.
        File file = new File(video.localPreview);
        return file.exists() && file.canRead();
    }

    private boolean createThumbnail(VideoBean videoBean, int width, int height) {
        Bitmap bitmap = null;
        FileOutputStream fos = null;
        bitmap = ThumbnailUtils.createVideoThumbnail(videoBean.url,
                MediaStore.Video.Thumbnails.MINI_KIND);
        // extractThumbnail centre-crops to exactly width by height and recycles the frame it was
        // given. If no frame could be read it returns null; the compress call below then throws
        // inside the try, so the method returns false.
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

        File tempFile = new File(videoBean.localPreview);
        try {
            fos = new FileOutputStream(tempFile);
            //压缩图片
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            return true;
        } catch (Exception e) {
            Log.e("ygl", "create thumbnail error :" + e.toString());
            e.printStackTrace();
        } finally {
            // The scaled bitmap is freed on success and failure alike, since its pixels are not
            // needed once written.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            WallpaperHelper.closeQuietly(fos);
        }
        return false;
    }

}
