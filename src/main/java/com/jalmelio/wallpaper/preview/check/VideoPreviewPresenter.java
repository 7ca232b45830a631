/*
 * Checks whether a video is already on disk and reports it to the listener as fully downloaded. It
 * passes the applying of a file to a VideoOpener, which each presenter creates once as a
 * DefaultVideoOpener. It closes the screen, or only notifies the listener while a disposable is
 * still active.
 */
package com.jalmelio.wallpaper.preview.check;

import android.app.Activity;
import android.content.Context;

import com.jalmelio.wallpaper.StoragePaths;
import com.jalmelio.wallpaper.permission.FileNameUtil;
import com.jalmelio.wallpaper.part.home.bean.VideoBean;
import com.jalmelio.wallpaper.part.preview.activity.DownloadStateListener;
import com.jalmelio.wallpaper.preview.navigation.DefaultVideoOpener;
import com.jalmelio.wallpaper.preview.navigation.VideoOpener;

import java.io.File;

public class VideoPreviewPresenter {
    private DownloadStateListener view;
    private io.reactivex.disposables.Disposable disposable;
    private VideoOpener videoSource;

    public VideoPreviewPresenter( DownloadStateListener listener) {
        view = listener;
        videoSource = new DefaultVideoOpener();
    }

    public void dispose() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public void close(Activity act) {

        if (disposable != null && !disposable.isDisposed()) {
            view.onCloseDuringDownload();
        }else {
            act.finish();
        }

    }


    /**
     * Forwards to the opener unchanged, so how the file is applied depends entirely on that
     * VideoOpener.
     */
    public void applyVideo(Activity act, String filepath, VideoBean videoBean) {

        videoSource.startVideo(act,filepath,videoBean);

    }


    public void checkLocalVideo(Context context, VideoBean videoBean, String md5) {

        // Local entries are checked at their own url path. Remote ones are checked at the MD5 of
        // the url plus ".mxv" in the video directory, the same name
        // WallpaperApplier.applyVideoFile builds.
        File videoFile =new File( videoBean.isLocal?videoBean.url:StoragePaths.videoDir+FileNameUtil.md5(videoBean.url)+".mxv");

        if(videoFile.exists() && videoFile.isFile()){
            view.onDownloadStateChanged(3,100.0F);
        }

    }
}
