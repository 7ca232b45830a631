/*
 * Previews a local video or wallpaper image passed in the "video" extra and lets the user apply
 * it, choose a sound mode or delete its files. onCreate reads the extras and closes if the path
 * needed for the mode is missing; on API 29 and up, a video known only by content URI is first
 * copied into StoragePaths.videoDir on an IO thread, and initViews runs once a file path exists.
 * Sound and pause choices are sent to MovieLiveWallpaperService as the "wallpaper_set" extra. The
 * lifecycle callbacks drive VideoLayout playback whenever hasPreviewSource holds.
 */
package com.jalmelio.wallpaper.part.preview.activity;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;

import app.util.ImageDecoder;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.StoragePaths;
import com.jalmelio.wallpaper.common.base.BaseActivity;
import com.jalmelio.wallpaper.permission.AppConfig;
import com.jalmelio.wallpaper.permission.DisplayUtil;
import com.jalmelio.wallpaper.permission.FileNameUtil;
import com.jalmelio.wallpaper.permission.FileUtil;
import com.jalmelio.wallpaper.permission.WallpaperHelper;
import com.jalmelio.wallpaper.video.local.WallpaperApplier;
import com.jalmelio.wallpaper.preview.check.VideoPreviewPresenter;
import com.jalmelio.wallpaper.part.home.bean.VideoBean;
import com.jalmelio.wallpaper.part.home.service.wallpaper.MovieLiveWallpaperService;
import com.jalmelio.wallpaper.part.home.view.MXDialog;
import com.jalmelio.wallpaper.part.preview.widget.VideoLayout;
import com.jalmelio.wallpaper.util.FileBitmapUtil;
import com.jalmelio.wallpaper.util.LiveWallpaperConst;
import com.jalmelio.wallpaper.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 视频本地预览
 */
public class LocalPreviewActivity extends BaseActivity implements DownloadStateListener, View.OnClickListener {
    private VideoBean videoBean;
    /**
     * From "is_wallpaper"; true means image wallpaper mode, false video mode. It decides which
     * field of videoBean must be present and what the buttons do.
     */
    private boolean isWallpaper = false;
    private String localPreviewPath;
    private ImageView previewImage;
    /**
     * From "is_newlauncher"; in video mode it makes initViews notify the service, clear the system
     * wallpaper and open the sound dialog at once.
     */
    private boolean isNewLauncher = false;

    /**
     * Holds the copy subscription so onDestroy can stop it; the copy loop checks for disposal and
     * then deletes the partial file.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private VideoPreviewPresenter wallpaperHelper;
    private Button setButton;
    /**
     * The "from" extra; "LIVE_PAPER_SERVICE" hides the back and share buttons, opens the dialog
     * with the pause button and lets switchSound finish the activity.
     */
    private String fromSource;
    /**
     * Read from "is_palying" only when launched from the service; it picks the pause button label
     * and the code 5 or 6 sent by finishWithApplyAgreed.
     */
    private boolean isPlaying = false;
    private VideoLayout videoLayout;

    /**
     * Set only in wallpaper mode and checked before the decoded bitmap is shown.
     */
    private File localPreviewFile;

    /**
     * Stores the choice in AppConfig under "open_voice" and, only if this app's live wallpaper is
     * active, tells the service with "wallpaper_set" 1 for sound or 2 for mute. Because of the
     * early returns, the activity finishes for the service-launched case only when the live
     * wallpaper is active.
     */
    private void switchSound(Boolean isChoose) {
        Properties properties = new Properties();
        properties.setProperty("where", "local");
        if (!isChoose) {//无声
            properties.setProperty("type", "close_music");
            AppConfig.getInstance(this.getApplicationContext()).putBoolean("open_voice", false);
            if (!isLiveWallpaperActive()) {
                return;
            }
            Intent intent = new Intent(this.getApplicationContext(),
                    MovieLiveWallpaperService.class);
            intent.putExtra("wallpaper_set", 2);
            this.getApplicationContext().startService(intent);
        } else {
            properties.setProperty("type", "open_music");
            AppConfig.getInstance(this.getApplicationContext()).putBoolean("open_voice", true);
            if (!isLiveWallpaperActive()) {
                return;
            }
            Intent intent = new Intent(this.getApplicationContext(),
                    MovieLiveWallpaperService.class);
            intent.putExtra("wallpaper_set", 1);
            this.getApplicationContext().startService(intent);
        }
        if (fromSource != null && fromSource.equals("LIVE_PAPER_SERVICE")) {
            finish();
        }
    }

    /**
     * Expects videoBean to hold the path for its mode, which onCreate checks. R.id.btn_share acts
     * as the delete button in both modes, and in wallpaper mode it is also made visible.
     */
    private void initViews() {
        findViewById(R.id.back_place).setVisibility(View.GONE);
        videoLayout.setVideo(videoBean, false);
        setButton = findViewById(R.id.right_btn);
        setButton.setText(isWallpaper ? R.string.video_set_wallpaper : R.string.video_set_live_wallpaper);
        setButton.setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        View deleteButton = findViewById(R.id.btn_share);
        previewImage = findViewById(R.id.video_preview_img);

        if (isWallpaper) {
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(this);
            videoLayout.setVisibility(View.GONE);
            localPreviewPath = videoBean.localPreview;
            if (TextUtils.isEmpty(localPreviewPath)) {
                finish();
                return;
            }
            localPreviewFile = new File(localPreviewPath);

            // The decode is posted to this thread's looper and runs after initViews returns. It is
            // sampled to screen size, and the default image is shown if decoding gives no bitmap
            // or the file is gone.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = ((ImageDecoder) null).decodeSampledBitmap(localPreviewPath, DisplayUtil.getScreenWidth(), DisplayUtil.getScreenHeight());
                    if (bitmap != null && localPreviewFile != null && localPreviewFile.exists()) {
                        previewImage.setImageBitmap(bitmap);
                    } else {
                        previewImage.setImageResource(R.mipmap.new_default_item_bg);
                    }
                }
            });
        } else {
            previewImage.setVisibility(View.GONE);
            deleteButton.setOnClickListener(this);
            if (isNewLauncher) {
                // Sends "wallpaper_set" 4 before clearing the system wallpaper; a failing clear is
                // only printed.
                Intent serviceIntent = new Intent(LocalPreviewActivity.this, MovieLiveWallpaperService.class);
                serviceIntent.putExtra("wallpaper_set", 4);
                LocalPreviewActivity.this.startService(serviceIntent);

                try {
                    WallpaperManager.getInstance(this).clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i("wallpaperapp", "=====LocalPreviewActivity===url=============333333========================");
                showSoundDialog(LocalPreviewActivity.this, videoBean);
            }
        }

        // Read after the mode setup, so on the first run the isNewLauncher dialog above sees
        // fromSource as null and shows no pause button.
        fromSource = getIntent().getStringExtra("from");

        if (fromSource != null && fromSource.equals("LIVE_PAPER_SERVICE")) {
            isPlaying = getIntent().getBooleanExtra("is_palying", false);
            ImageView backButton = (ImageView) findViewById(R.id.back_btn);
            ImageView shareButton = (ImageView) findViewById(R.id.btn_share);
            backButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            showDialog(this, videoBean, true);
        } else {
            // Covers initViews running after onResume, e.g. when the content URI copy finishes;
            // otherwise onResume loads the video.
            if (getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                videoLayout.loadVideo();
            }
        }
    }

    /**
     * Compares the active wallpaper's service name with LiveWallpaperConst.SERVICE_NAME;
     * getWallpaperInfo returns null when no live wallpaper is set, which gives false.
     */
    private boolean isLiveWallpaperActive() {
        WallpaperInfo wallpaper = WallpaperManager.getInstance(this.getApplicationContext()).getWallpaperInfo();
        if (wallpaper != null) {
            return WallpaperManager.getInstance(this.getApplicationContext()).getWallpaperInfo().getServiceName().equals(LiveWallpaperConst.SERVICE_NAME);
        } else {
            return false;
        }
    }

    /**
     * Mirrors the check in onCreate but ignores contentUri, so a video known only by URI counts as
     * having no source while url is still null.
     */
    private boolean hasPreviewSource() {
        if (videoBean == null) {
            return false;
        }
        if (isWallpaper) {
            return videoBean.localPreview != null;
        } else {
            return videoBean.url != null;
        }
    }

    /**
     * Sends 5 if the video was playing and 6 otherwise, then finishes; if the live wallpaper is
     * not active it sends nothing and the activity stays open.
     */
    private void finishWithApplyAgreed() {
        if (!isLiveWallpaperActive()) {
            return;
        }
        final Intent intent = new Intent(this.getApplicationContext(),
                MovieLiveWallpaperService.class);
        intent.putExtra("wallpaper_set", isPlaying ? 5 : 6);
        this.getApplicationContext().startService(intent);
        finish();
    }

    /**
     * The pause button appears only when the activity was launched from the service.
     */
    public void showSoundDialog(final Activity mContext, final VideoBean target) {
        showDialog(mContext, target, fromSource != null && fromSource.equals("LIVE_PAPER_SERVICE"));
    }

    /**
     * Returns without showing anything when dialog2 gives null. Both sound buttons store the
     * choice through switchSound before applyVideo runs with target.url, then go back.
     */
    public void showDialog(final Activity mContext, final VideoBean target, boolean isDisableSound) {
        final MXDialog dialog = new MXDialog(mContext).dialog2();
        if (dialog == null) {
            return;
        }
        dialog.titleTV.setText("");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Back on key down dismisses the dialog; search key events are consumed so the
                // dialog's default handling never sees them.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dialog.dismiss();
                }
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        });
        dialog.main_desc.setText("视频桌面声音设置");
        dialog.seemoretime.setText("有声模式");
        dialog.okBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                switchSound(true);
                wallpaperHelper.applyVideo(LocalPreviewActivity.this, target.url, target);
                onBackPressed();
            }
        });
        dialog.t_exit.setText("无声模式");
        dialog.cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                switchSound(false);
                wallpaperHelper.applyVideo(LocalPreviewActivity.this, target.url, target);
                onBackPressed();
            }
        });
        if (isDisableSound) {
            dialog.main_desc.setText("视频壁纸设置");
            dialog.pauseBtn.setVisibility(View.VISIBLE);
            dialog.pause_text.setText(isPlaying ? "暂停播放" : "继续播放");
            // finishWithApplyAgreed may already have finished the activity when applyVideo is
            // called.
            dialog.pauseBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    finishWithApplyAgreed();
                    wallpaperHelper.applyVideo(LocalPreviewActivity.this, target.url, target);
                }
            });
        }
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Shows the applied toast only for request code 0, and only if the live wallpaper is
        // active on return.
        if (requestCode == 0 && WallpaperHelper.isLiveWallpaperActive(this)) {
            WallpaperApplier.showAppliedToast(this);
        }
    }

    @Override
    public void onClick(View v) {
        Properties properties = new Properties();
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.right_btn:
                boolean isSetWallpaper = isWallpaper;
                properties.setProperty("where", "local");
                // Wallpaper mode applies the local image path directly; video mode asks for the
                // sound mode first, and the dialog applies the video.
                if (isSetWallpaper) {
                    properties.setProperty("type", "wallpaper");
                    if (videoBean != null && videoBean.localPreview != null) {
                        wallpaperHelper.applyVideo(this, videoBean.localPreview, videoBean);
                    }
                } else {
                    properties.setProperty("type", "video");
                    showSoundDialog(LocalPreviewActivity.this, videoBean);
                }
                break;
            case R.id.btn_share:
                properties.setProperty("where", "local");
                // Wallpaper mode deletes only the preview file, and finishes only if that path is
                // set. Video mode deletes both files; if the video is the one stored under
                // "video_path", a toast is shown first, but the deletion still happens.
                if (isWallpaper) {
                    if (videoBean != null) {
                        if (videoBean.localPreview != null) {
                            FileUtil.deleteFile(videoBean.localPreview);
                            this.finishWithDelete();
                            properties.setProperty("type", "wallpaper");
                        }
                    }
                } else {
                    String videoPath = AppConfig.getInstance(this).getString("video_path");
                    if (videoPath.length() > 0) {
                        if (videoBean.url != null && videoBean.url.equals(videoPath)) {
                            ToastUtil.showShortToast(this, getString(R.string.network_video_local_delete_toast));
                        }
                    }
                    FileUtil.deleteFile(videoBean.url);
                    FileUtil.deleteFile(videoBean.localPreview);
                    this.finishWithDelete();
                    properties.setProperty("type", "video");
                }
                break;
            default:
                break;
        }

    }

    /**
     * Returns the launching intent as RESULT_OK with "delete" true and "isvideo" the inverse of
     * isWallpaper, for the caller to act on.
     */
    public void finishWithDelete() {
        Intent result = getIntent();
        result.putExtra("delete", true);
        result.putExtra("isvideo", isWallpaper ? false : true);
        setResult(Activity.RESULT_OK, result);
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_preview);

        // Created before initViews, because the dialogs and the apply button use it.
        wallpaperHelper = new VideoPreviewPresenter(this);

        videoBean = getIntent().getParcelableExtra("video");
        isWallpaper = getIntent().getBooleanExtra("is_wallpaper", false);
        isNewLauncher = getIntent().getBooleanExtra("is_newlauncher", false);
        if (videoBean != null) {
            // The bean carries the mode along to VideoLayout and the presenter, which both receive
            // it.
            videoBean.iswallpaper = isWallpaper;
        }

        videoLayout = findViewById(R.id.video_layout);
        // Wallpaper mode needs localPreview and video mode needs url or contentUri; e.g. a video
        // bean with url null and contentUri set passes, while one with both null closes at once.
        if (videoBean == null || (isWallpaper ? videoBean.localPreview == null : videoBean.url == null && videoBean.contentUri == null)) {
            finish();
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            // Makes the status bar translucent so the preview can draw behind it.
            window.addFlags(bits);
        }

        videoLayout.setPreview(this);
        Log.i("devlog", "mVideoBean==========" + videoBean.isLocal);

        // Android 10 及以上只有 contentUri 时, 把视频复制成本地文件再预览
        if (!isWallpaper && Build.VERSION.SDK_INT >= 29 && TextUtils.isEmpty(videoBean.url)) {
            Uri uri = videoBean.contentUri;
            // An existing file with the same name is reused without copying, so a second preview
            // of the same URI skips straight to initViews.
            String fileName = FileNameUtil.fileNameOf(uri.toString());
            File target = new File(StoragePaths.videoDir, fileName);
            if (!target.exists()) {
                disposables.add(Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) {
                        ContentResolver contentResolver = getApplicationContext().getContentResolver();
                        InputStream inputStream = null;
                        FileOutputStream outputStream = null;
                        try {
                            inputStream = contentResolver.openInputStream(uri);
                            FileBitmapUtil.ensureDirectory(StoragePaths.videoDir);
                            outputStream = new FileOutputStream(target);
                            int n;
                            byte[] buffer = new byte[4096];
                            // Copies in 4096-byte chunks and stops early once the subscription is
                            // disposed; a read of 0 or less also ends the loop.
                            while ((n = inputStream.read(buffer)) > 0 && !emitter.isDisposed()) {
                                outputStream.write(buffer, 0, n);
                            }
                            outputStream.flush();
                            outputStream.close();
                            inputStream.close();
                            // After disposal, for example from onDestroy, the partial file is
                            // removed and nothing is emitted.
                            if (emitter.isDisposed()) {
                                if (target != null && target.exists()) {
                                    target.delete();
                                }
                                return;
                            }

                            String path = target.getAbsolutePath();
                            emitter.onNext(path);
                        } catch (IOException e) {
                            e.printStackTrace();
                            try {
                                if (inputStream != null) {
                                    inputStream.close();
                                }
                                if (outputStream != null) {
                                    outputStream.flush();
                                    outputStream.close();
                                }
                            } catch (Exception closeError) {
                            }
                            if (target.exists()) {
                                target.delete();
                            }
                            if (!emitter.isDisposed()) {
                                emitter.onError(e);
                            }
                        }
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new io.reactivex.functions.Consumer<String>() {
                            @Override
                            public void accept(String path) {
                                // Runs on the main thread; setting url before initViews makes
                                // hasPreviewSource true and gives VideoLayout the copied path.
                                videoBean.url = path;
                                initViews();
                            }
                        }, new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable error) {
                                finish();
                            }
                        })
                );
            } else {
                videoBean.url = target.getAbsolutePath();
                initViews();
            }
        } else {
            initViews();
        }
    }

    @Override
    public void onDownloadStateChanged(int what, float value) {
    }

    @Override
    public void onCloseDuringDownload() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasPreviewSource()) {
            videoLayout.loadVideo();
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
        if (hasPreviewSource()) {
            videoLayout.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops an unfinished copy before teardown, so the copy loop deletes its partial file.
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
        super.onDestroy();
        // The player is released only when there was a source to play.
        if (hasPreviewSource()) {
            videoLayout.release();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onResume follows onRestart, so loadVideo is also called after this resume.
        if (hasPreviewSource()) {
            videoLayout.resume();
        }
    }
}
