/*
 * Loads the device's videos through MediaStoreVideoModel into an ILocalVideoView and makes a JPEG
 * cover for the listed videos that lack one. generateThumbnails runs on an IO thread and skips
 * items whose localPreview file already exists and is readable. For the rest it gets a frame from
 * the video's file path or, when no path is known, a thumbnail from its content URI, then scales
 * it and writes it to localPreview. On the main thread it then hands the item's adapter position
 * to updateAdapterImage. loadVideos forwards the model's list to initData or its error to
 * initError.
 */
package com.jalmelio.wallpaper.api.presenter;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Size;

import com.jalmelio.wallpaper.StoragePaths;
import com.jalmelio.wallpaper.app.AppApplication;
import com.jalmelio.wallpaper.part.home.adapter.MyPhoneVideoAdapter;
import com.jalmelio.wallpaper.part.home.bean.VideoBean;
import com.jalmelio.wallpaper.part.home.fragment.ILocalVideoView;
import com.jalmelio.wallpaper.part.home.model.LocalVideoModel;
import com.jalmelio.wallpaper.part.home.model.MediaStoreVideoModel;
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

public class MyPhoneVideoPresenter {
    private ILocalVideoView view;
    private LocalVideoModel model;

    public MyPhoneVideoPresenter(ILocalVideoView view) {
        this.view = view;
        this.model = new MediaStoreVideoModel();
    }

    private boolean isPreviewCached(VideoBean video) {
        File file = new File(video.localPreview);
        return file.exists() && file.canRead();
    }

    /**
     * Returns true only when a cover file was written. A missing frame or a write failure gives
     * false, and the item is not reported to the view.
     */
    private boolean createThumbnail(VideoBean videoBean, int width, int height) {
        FileOutputStream fos = null;

        Bitmap bitmap = null;
        // An item with a file path is read directly; an item with an empty url uses its MediaStore
        // content URI through the ContentResolver instead.
        if (!TextUtils.isEmpty(videoBean.url)) {
            //方式一，根据url创建缩略图
            bitmap = ThumbnailUtils.createVideoThumbnail(videoBean.url,
                    MediaStore.Video.Thumbnails.MINI_KIND);
        } else {
            //方式二，通过ContentResolver加载缩略图
            try {
                ContentResolver contentResolver = AppApplication.instance.getContentResolver();
                // ContentResolver.loadThumbnail exists from API level 29. Exceptions it throws,
                // such as an IOException for an item that cannot be read, are caught and leave
                // bitmap null. The resolver comes from the application instance, which must
                // already be set.
                bitmap = contentResolver.loadThumbnail(videoBean.contentUri, new Size(width, height), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Stops before scaling when neither source produced a frame, so no file is created.
        if (bitmap == null) return false;

        // Centre-crops to exactly width by height; OPTIONS_RECYCLE_INPUT frees the source bitmap
        // once the scaled copy is made.
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);


        File tempFile = new File(videoBean.localPreview);
        try {
            // Opening the stream truncates any file already at localPreview. The cache check only
            // lets an item through when that file is missing or unreadable.
            fos = new FileOutputStream(tempFile);
            //压缩图片
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            return true;
        }  catch(Exception e){
            e.printStackTrace();
        } finally{
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            WallpaperHelper.closeQuietly(fos);
        }
        return false;
    }

    public void loadVideos(Context context,boolean filter) {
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

    public void generateThumbnails(final MyPhoneVideoAdapter adapter, final int width, final int height) {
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
                return createThumbnail(item, width, height);
            }
        }).map(new Function<VideoBean, Integer>() {
            @Override
            public Integer apply(VideoBean videoBean) {
                // Looked up by equals in the adapter's current list: a duplicate gives its first
                // position, and a removed item gives -1.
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
              // An error ends the stream, so later items get no cover in this run; the error
              // itself is dropped.
              @Override
              public void accept(Throwable throwable) {
              }
          });
    }
}
