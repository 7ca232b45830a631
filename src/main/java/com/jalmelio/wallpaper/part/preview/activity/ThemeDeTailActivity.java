/*
 * Shows the detail screen for one video wallpaper, with its title, a preview video, a download
 * button and a gallery of theme preview images. In onCreate the views are wired and the presenter
 * checks the cover file. The gallery takes its previews from the intent's theme when one is given;
 * otherwise loadTheme fetches them over RxJava and holds the subscription in disposable. Download
 * state callbacks update the button's text, and once a wallpaper is applied its saved jpg is added
 * to a static cache list after a delay. onResume, onPause and onDestroy pass through to the
 * preview view, and onDestroy also disposes any pending theme request.
 */
package com.jalmelio.wallpaper.part.preview.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmelio.share.pojo.SharePOJO;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.StoragePaths;
import com.jalmelio.wallpaper.cache.LivePaperCache;
import com.jalmelio.wallpaper.common.base.BaseSwipeActivity;
import com.jalmelio.wallpaper.common.video.widget.ThemeDetailGallery;
import com.jalmelio.wallpaper.permission.WallpaperHelper;
import com.jalmelio.wallpaper.preview.check.CoverPreviewPresenter;
import com.jalmelio.wallpaper.preview.navigation.ThemeDetailsLoader;
import com.jalmelio.wallpaper.preview.navigation.ThemeDetailsRequester;
import com.jalmelio.wallpaper.part.home.bean.VideoBean;
import com.jalmelio.wallpaper.part.home.pojo.DetailPOJO;
import com.jalmelio.wallpaper.part.preview.theme.ThemeDetailsPOJO;
import com.jalmelio.wallpaper.part.preview.theme.ThemePOJO;
import com.jalmelio.wallpaper.part.preview.widget.BaseDialog;
import com.jalmelio.wallpaper.part.preview.widget.DownloadAppButton;
import com.jalmelio.wallpaper.part.preview.widget.PreviewVideoView;
import com.jalmelio.wallpaper.part.share.ShareActivity;
import com.jalmelio.wallpaper.util.ToastUtil;
import com.jalmelio.wallpaper.video.local.WallpaperApplier;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;

/**
 * Detail screen for one video wallpaper passed in the "video" extra. The gallery shows the "theme"
 * extra's previews if one is given, otherwise it loads them by the video's themeid. The download
 * button's state changes arrive through onDownloadStateChanged.
 */
public class ThemeDeTailActivity extends BaseSwipeActivity implements DownloadStateListener, View.OnClickListener {

    private Boolean loading;
    /**
     * Created in onCreate by ThemeDetailsRequester.create(); loadTheme sends its one request
     * through this loader.
     */
    private ThemeDetailsLoader model;
    private DownloadAppButton downloadButton;
    private VideoBean video;
    private CoverPreviewPresenter presenter;
    private ImageView shareButton;
    private BaseDialog shareDialog;
    private ThemeDetailGallery gallery;
    private ThemePOJO themePojo;
    private DetailPOJO detailPojo;
    /**
     * Holds the subscription of the latest theme request, set in onSubscribe, so that
     * cancelLoading can dispose it.
     */
    private Disposable disposable = null;
    private PreviewVideoView previewView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_detail_item);
        setSwipeBackEnabled(true);

        // The presenter is created first because checkCoverFile, onBackPressed and finish all use
        // it.
        presenter = new CoverPreviewPresenter(this);
        video = getIntent().getParcelableExtra("video");
        themePojo = getIntent().getParcelableExtra("theme");
        previewView = findViewById(R.id.gif_preview);
        previewView.setIPreview(this);
        Log.i("double", video == null ? "=======getParcelableExtra=======null==" : "=======getParcelableExtra=======nonull==");
        gallery = (ThemeDetailGallery) findViewById(R.id.gal_recommend);
        TextView title = (TextView) findViewById(R.id.preview_title);
        title.setText(video.title);
        findViewById(R.id.preview_back_btn).setOnClickListener(this);
        downloadButton = (DownloadAppButton) findViewById(R.id.preview_download_btn);
        // The flag is set before setData so the button receives the video already marked as a
        // wallpaper.
        video.iswallpaper = true;
        downloadButton.setData(video, "detail");
        downloadButton.setOnClickListener(this);
        shareButton = findViewById(R.id.preview_share_btn);
        shareButton.setOnClickListener(this);
        presenter.checkCoverFile(this, video);
        previewView.bindVideo(this, video);
        shareButton.setVisibility(View.GONE);
        Log.i("double", "DetailModel====tt=====" + video.themeid);
        model = ThemeDetailsRequester.create();
        // The gallery is filled only for a non-empty themeid, and a theme extra wins over a
        // network load. For example, themeid "12" with no theme extra sends a request whose id
        // parameter is "12".
        if (video != null && video.themeid != null && video.themeid.length() > 0) {
            Log.i("double", "DetailModel===themeid======" + video.themeid);
            if (themePojo != null) {
                gallery.setImage(themePojo.previews);
            } else {
                String REQUEST_THEME = "https://api.example/json.php?do=Theme.Show&id=";
                loadTheme(REQUEST_THEME + video.themeid);
            }
        }
    }

    /**
     * Cancels the previous request first, so that disposable only ever refers to the newest
     * subscription. The map step logs the theme title and passes the value on unchanged.
     */
    private void loadTheme(String detailurl) {
        Log.i("double", "videoEntity======tt========" + detailurl);
        cancelLoading();
        model.loadThemeDetails(detailurl)
                .map(new Function<ThemeDetailsPOJO, ThemeDetailsPOJO>() {
                    @Override
                    public ThemeDetailsPOJO apply(ThemeDetailsPOJO t) {
                        Log.i("double", "videoEntity======tt========" + t.theme.title);
                        return t;
                    }

                }).subscribe(new Observer<ThemeDetailsPOJO>() {


            @Override
            public void onSubscribe(Disposable d) {
                // Stored before any item arrives, so a cancelLoading call made during the request
                // can still stop it.
                disposable = d;
            }

            @Override
            public void onNext(ThemeDetailsPOJO t) {
                Log.i("double", "videoEntity=====mm========" + t.theme.title);
                // Replaces the gallery's images with the previews from the response's theme.
                gallery.setImage(t.theme.previews);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                // This runs only on completion; an error leaves the flag and the gallery as they
                // were.
                loading = false;
            }
        });
    }

    @Override
    public void onDownloadStateChanged(int status, float progress) {
        if (status == 1) {
            downloadButton.setProgressText("下载：", progress);
        } else if (status == 3) {
            downloadButton.showAppliedText();
            final File imageFile = new File(StoragePaths.wallpaperDir + video.resid + "@" + video.title + ".jpg");
            // Give the file time to appear, then remember it in the cache.
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        if (video != null && imageFile.exists()) {
                            // The shared static list is created on first use. contains() stops the
                            // same file from being added twice, because File.equals compares
                            // paths.
                            if (LivePaperCache.jpgFiles == null) {
                                LivePaperCache.jpgFiles = new ArrayList<File>();
                            }
                            if (!LivePaperCache.jpgFiles.contains(imageFile)) {
                                LivePaperCache.jpgFiles.add(imageFile);
                            }
                        }

                    } catch (InterruptedException e) {
                    }

                }
            }.start();

        } else if (status == 0) {
            downloadButton.showSizeText(video);
        }
    }

    @Override
    public void onCloseDuringDownload() {
    }

    /**
     * Does nothing when no request has started or the last one is already disposed, so it can be
     * called from both loadTheme and onDestroy.
     */
    public void cancelLoading() {

        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            Log.i("mytest", "duration=========pageEventInit====eeee==");
        }
    }

    @Override
    public void finish() {
        // The presenter is released before the activity finishes, whichever way finish is reached.
        presenter.dispose();
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 is handled. The toast appears only if the live wallpaper is active
        // when the result returns.
        if (requestCode == 0 && WallpaperHelper.isLiveWallpaperActive(this)) {
            WallpaperApplier.showAppliedToast(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Closing is left to the presenter, so the default back behaviour of finishing the
        // activity is not called here.
        presenter.close(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.preview_back_btn:
                onBackPressed();
                break;
            case R.id.preview_download_btn:
                // The click is passed on to the button's own handler, but only once a video has
                // been set.
                if (video != null) {
                    downloadButton.onClick(v);
                }
                break;
            case R.id.preview_share_btn:
            // The facebook view shares this branch, so either one first dismisses an open share
            // dialog.
            case R.id.facebook:
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
                // Sharing starts only when every link in the detailPojo chain is present and the
                // share url is non-empty; in every other case the toast below is shown.
                if (video.preview != null && detailPojo != null && detailPojo.wallpaper!=null && detailPojo.wallpaper.share!=null && detailPojo.wallpaper.share.url.length() > 0) {
                    Log.i("pww", "======DetailPOJO=========mDetailPOJO.wallpaper.share.url============="+detailPojo.wallpaper.share.url);
                    SharePOJO pojos = new SharePOJO("示例视频壁纸", "天啦撸！手机壁纸竟能如此炫酷！", video.preview, null, detailPojo.wallpaper.share.url);
                    Intent intent = new Intent(ThemeDeTailActivity.this, ShareActivity.class);
                    intent.putExtra("SHAREPOJO", pojos);
                    startActivity(intent);

                } else {
                    ToastUtil.showShortToast(this, "接口没给，截个屏，分享给大家吧");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback of the preview follows the activity's visibility: it resumes here and pauses in
        // onPause.
        previewView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        previewView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The theme request is disposed before the preview view is destroyed, so onNext can no
        // longer write to the gallery after the screen is gone.
        cancelLoading();
        previewView.destroy();
    }

}
