/*
 * Scans the video directory for ".mxv" files and moves any ".mxi" cover images found there into
 * the cover directory. It turns each found video into a VideoBean whose preview is the matching
 * cover, or the video itself when there is none. The scan result is kept in
 * LivePaperCache.videoFiles, so loadVideos reuses it unless a rescan is requested or the cache is
 * empty. Other helpers parse a JSON list of VideoBean from a file, fetch a cover for an already
 * downloaded video on background threads, and split file names at their last dot.
 */
package com.jalmelio.wallpaper.video.local;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalmelio.wallpaper.StoragePaths;
import com.jalmelio.wallpaper.cache.LivePaperCache;
import com.jalmelio.wallpaper.permission.FileNameUtil;
import com.jalmelio.wallpaper.permission.FileUtil;
import com.jalmelio.wallpaper.permission.WallpaperHelper;
import com.jalmelio.wallpaper.part.home.bean.VideoBean;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class LocalVideoManager {

    /**
     * Returns the text after the last dot, e.g. "a.b.mxv" gives "mxv". A name with no dot, or
     * whose dot is the last character, comes back whole, and null or empty input is returned as
     * is.
     */
    public static String getExtension(String filename) {
        String ext = filename;
        if (ext != null && ext.length() > 0) {
            int i = ext.lastIndexOf('.');

            if (i > -1 && i < ext.length() - 1) {
                ext = ext.substring(i + 1);
            }
        }

        return ext;
    }

    /**
     * Returns null rather than an empty list when storage is not mounted, the directory is
     * missing, the filter leaves nothing, or no ".mxv" file is found, so callers must check for
     * null.
     */
    public static ArrayList<File> listVideoFiles() {

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }

        File videoRootDir = new File(StoragePaths.videoDir);
        if (!videoRootDir.exists()) {
            return null;
        }
        File[] listFiles = new File(StoragePaths.videoDir).listFiles(VideoFileFilter.videoFilter);
        if (listFiles != null && listFiles.length > 0) {
            ArrayList<File> videofiles = new ArrayList<>();
            for (File file : listFiles) {
                //按后缀区分：mxv为视频，mxi封面移入封面目录
                if (file.exists() && getExtension(file.getName()).equals("mxv")) {
                    videofiles.add(file);
                }

                // e.g. "clip.mxi" is copied to videoCoverDir + "clip.mxi" and then deleted from
                // the video directory; such files are not added to the result.
                if (file.exists() && getExtension(file.getName()).equals("mxi")) {
                    File coverFile = new File(StoragePaths.videoCoverDir + stripExtension(file.getName()) + ".mxi");
                    if (file.exists()) {
                        FileUtil.copyFile(file, coverFile);
                        file.delete();
                    }
                }

            }
            if (videofiles.size() > 0) {
                return videofiles;
            }
        }

        return null;
    }

    public static List<VideoBean> loadVideos(Context context) {
        return loadVideos(context, false);
    }

    /**
     * With QueryNew true the directory is rescanned first. Otherwise the cached list is used, and
     * when it is null or empty a scan is made anyway. The result is always a new list, empty
     * rather than null when nothing is found.
     */
    public static List<VideoBean> loadVideos(Context context, Boolean QueryNew) {

        List<VideoBean> allVideoBeans = new ArrayList<>();

        if (QueryNew) {
            LivePaperCache.videoFiles  = listVideoFiles();
        }

        if (LivePaperCache.videoFiles != null && LivePaperCache.videoFiles.size() > 0) {
            for (File file : LivePaperCache.videoFiles) {

                VideoBean videoBean = new VideoBean();
                videoBean.isLocal = true;
                //封面名直接截取视频文件名，不使用Md5
                File coverImg = new File(StoragePaths.videoCoverDir + stripExtension(file.getName()) + ".mxi");
                // Without a cover, localPreview falls back to the video path, so every bean gets a
                // preview path.
                if (coverImg.exists()) {
                    videoBean.localPreview = coverImg.getAbsolutePath();
                } else {
                    videoBean.localPreview = file.getAbsolutePath();
                }
                videoBean.url = file.getAbsolutePath();
                allVideoBeans.add(videoBean);
            }
        } else {
            // A fresh scan is also written back to the cache, so the next call without QueryNew
            // reuses it.
            LivePaperCache.videoFiles= listVideoFiles();
            if (LivePaperCache.videoFiles != null && LivePaperCache.videoFiles.size() > 0) {
                for (File file : LivePaperCache.videoFiles) {

                    VideoBean videoBean = new VideoBean();
                    videoBean.isLocal = true;
                    //封面名直接截取视频文件名，不使用Md5
                    File coverImg = new File(StoragePaths.videoCoverDir + stripExtension(file.getName()) + ".mxi");
                    if (coverImg.exists()) {
                        videoBean.localPreview = coverImg.getAbsolutePath();
                    } else {
                        videoBean.localPreview = file.getAbsolutePath();
                    }
                    videoBean.url = file.getAbsolutePath();
                    allVideoBeans.add(videoBean);
                }
            }
        }

        return allVideoBeans;
    }

    /**
     * Reads the whole file in one read, sized by available(), and decodes it with the platform
     * default charset; Gson then maps it to a list of VideoBean. Any exception is printed and null
     * is returned, and the stream is closed in every case.
     */
    public static List<VideoBean> parseVideoList(File file) {
        FileInputStream input = null;
        try {
            input = new FileInputStream(file);
            int length = input.available();
            byte[] bytes = new byte[length];
            input.read(bytes);
            String json = new String(bytes);
            return new Gson().fromJson(json,
                    new com.google.gson.reflect.TypeToken<List<VideoBean>>() {
                    }.getType()
            );
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            WallpaperHelper.closeQuietly(input);
        }
        return null;
    }

    //下载封面
    public static void downloadPreview(final Context context, final VideoBean video) {

        // The cover directory is created up front; the MD5 naming and the download run on a new
        // thread.
        File file = new File(StoragePaths.videoCoverDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The passed bean is modified from the worker thread. Its cover name uses the
                // url's MD5, unlike the covers loadVideos looks for, which are named after the
                // video file.
                video.md5 = FileNameUtil.md5(video.url);

                File videoFile = new File(StoragePaths.videoDir + video.md5 + ".mxv");

                video.localPreview = StoragePaths.videoCoverDir + video.md5 + ".mxi";
                Log.i("mirel", "VIDEO_DOWNLOAD_COVER_DIR=====VIDEO_DOWNLOAD_COVER_DIR====1==");
                // A cover is fetched only when the video is already downloaded and both url and
                // preview are non-empty; otherwise the bean only receives md5 and localPreview.
                if (videoFile.exists()) {
                    Log.i("mirel", "VIDEO_DOWNLOAD_COVER_DIR=====VIDEO_DOWNLOAD_COVER_DIR====2==");
                    if (!TextUtils.isEmpty(video.url) && !TextUtils.isEmpty(video.preview)) {

                        // Glide downloads the preview image to a file of its own, skipping the
                        // memory cache, and hands that file to onResourceReady.
                        RequestBuilder<File> request = Glide.with(context).downloadOnly();
                        request.load(video.preview);
                        request.skipMemoryCache(true).into(new CustomTarget<File>() {
                            @Override
                            public void onResourceReady(@NonNull final File coverFile, @Nullable Transition<? super File> transition) {
                                // The copy to videoCoverDir + md5 + ".mxi" runs on the RxJava io
                                // scheduler rather than inside the Glide callback.
                                Observable.create((ObservableOnSubscribe<Object>) emitter -> {
                                    File coverPath = new File(StoragePaths.videoCoverDir + video.md5 + ".mxi");
                                    FileUtil.copyFile(coverFile, coverPath);
                                    emitter.onComplete();
                                }).subscribeOn(Schedulers.io()).subscribe();
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                            }
                        });
                    }
                }
            }
        });
        thread.start();

    }


    /**
     * Drops everything from the last dot on, e.g. "clip.mxv" gives "clip", "a.b.c" gives "a.b" and
     * "clip." gives "clip". A name with no dot, null or empty input comes back unchanged.
     */
    public static String stripExtension(String filename) {
        String ext = filename;
        if (ext != null && ext.length() > 0) {
            int i = ext.lastIndexOf('.');
            if (i > -1 && i < ext.length()) {
                ext = ext.substring(0, i);
            }
        }

        return ext;
    }

}
