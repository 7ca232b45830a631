/*
 * Checks whether a video's cover image already exists in the wallpaper directory and, if it does,
 * reports the download as complete to the listener given to the constructor. It also closes the
 * screen, or only notifies the listener while a disposable is still active.
 */
package com.jalmelio.wallpaper.preview.check;

import android.app.Activity;
import android.content.Context;

import com.jalmelio.wallpaper.StoragePaths;
import com.jalmelio.wallpaper.part.home.bean.VideoBean;
import com.jalmelio.wallpaper.part.preview.activity.DownloadStateListener;
import com.jalmelio.wallpaper.preview.navigation.DefaultVideoOpener;

import java.io.File;

public class CoverPreviewPresenter {
    private DownloadStateListener view;
    private io.reactivex.disposables.Disposable disposable;

    public CoverPreviewPresenter( DownloadStateListener listener) {
        view = listener;
        new DefaultVideoOpener();
    }

    public void dispose() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public void close(Activity act) {

        // The activity is finished only when no disposable is active; otherwise only
        // onCloseDuringDownload is called and the activity stays open.
        if (disposable != null && !disposable.isDisposed()) {
            view.onCloseDuringDownload();
        }else {
            act.finish();
        }

    }


    public void checkCoverFile(Context context, VideoBean videoBean) {

        File coverFile =new File( StoragePaths.wallpaperDir+videoBean.resid+"@"+videoBean.title+".jpg");

        // State 3 with progress 100 is sent only for an existing regular file; when it is missing,
        // nothing is reported.
        if(coverFile.exists() && coverFile.isFile()){
            view.onDownloadStateChanged(3,100.0F);
        }

    }
}
