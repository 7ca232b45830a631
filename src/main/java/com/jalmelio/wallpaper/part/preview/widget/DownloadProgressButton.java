/*
 * A text-view button that downloads an image or video wallpaper, paints a rounded progress bar
 * behind its label and then applies the finished file. bindData picks the starting FileState from
 * a file already on disk or from a DownloadManager record, and onClick branches on that state to
 * start, resume, restart or apply. Images are fetched through Retrofit and saved by
 * ImageLoadObserver, while videos go through DownloadManager; both report to the same
 * CallbackStub, which only sets fields and posts a message. ProgressHandler then refreshes the
 * label on its looper and, after success, opens the preview once and records the file in the
 * LivePaperCache lists. The state, themePath and downloadedPercent fields are shared by the
 * callback, handler and click paths.
 */
package com.jalmelio.wallpaper.part.preview.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.SuperscriptSpan;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.jalmelio.downloader.DownloadCallback;
import com.jalmelio.downloader.DownloadManager;
import com.jalmelio.downloader.FileEntity;
import com.jalmelio.downloader.entity.DownType;
import com.jalmelio.downloader.entity.FileState;
import com.jalmelio.downloader.entity.NotificationType;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.StoragePaths;
import com.jalmelio.wallpaper.cache.LivePaperCache;
import com.jalmelio.wallpaper.common.net.api.ApiRequestHelper;
import com.jalmelio.wallpaper.common.net.api.DownloadApiService;
import com.jalmelio.wallpaper.common.net.api.RetrofitClient;
import com.jalmelio.wallpaper.util.file.FileUtils;
import com.jalmelio.wallpaper.part.home.bean.VideoBean;
import com.jalmelio.wallpaper.part.home.service.wallpaper.MovieLiveWallpaperService;
import com.jalmelio.wallpaper.part.home.view.MXDialog;
import com.jalmelio.wallpaper.permission.AppConfig;
import com.jalmelio.wallpaper.permission.DisplayUtil;
import com.jalmelio.wallpaper.permission.FileNameUtil;
import com.jalmelio.wallpaper.util.FileBitmapUtil;
import com.jalmelio.wallpaper.util.LiveWallpaperConst;
import com.jalmelio.wallpaper.util.ToastUtil;
import com.jalmelio.wallpaper.video.local.LocalVideoManager;
import com.jalmelio.wallpaper.video.local.WallpaperApplier;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Properties;

public class DownloadProgressButton extends AppCompatTextView implements View.OnClickListener {
    protected Paint paint;
    protected int progressColor;
    protected int backgroundColor;
    protected float cornerRadius;
    protected float strokeWidth = 0;
    /**
     * Drives both the fill colour in drawProgress and the branch taken in onClick; the callback
     * writes it and the handler reads it when its message runs.
     */
    protected FileState state = FileState.STATE_UNKNOW;
    protected boolean hasStroke;
    private int minProgress;
    private int maxProgress;
    /**
     * Stays -1 only until initPaint sets 0; afterwards the animator moves it toward targetProgress
     * on a 0..100 scale.
     */
    private float currentProgress=-1;
    private float targetProgress;
    private VideoBean video;
    private String themePath;
    DownloadCallback.CallbackStub downloadListener;
    /**
     * Created with the thread that constructs the view, so every posted refresh runs on that
     * thread's looper.
     */
    private ProgressHandler handler = new ProgressHandler(this);
    /**
     * Makes openPreview run only on the first success message handled for this instance.
     */
    private boolean applied = false;
    Context context;
    private VideoSaver applier;
    private boolean listAdded = false;
    /**
     * With 0, a finished download opens the preview or sound dialog; with any other value
     * applyDownloaded passes the file to VideoSaver instead, and openPreview resets a value of 1
     * back to 0.
     */
    private int mode = 0;
    private float progressRatio;
    private RectF bounds;
    private String progressText;
    private ValueAnimator progressAnimator;
    private String errorMessage;
    private FileEntity downloadEntity;

    private UpdateStatusListener statusListener;

    public DownloadProgressButton(Context context) {
        this(context, null);
    }

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * In edit mode no paint, animator or attributes are set up; onDraw skips drawing in that mode,
     * so the null paint is never used there.
     */
    public DownloadProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        if (!isInEditMode()) {
            loadAttributes(context, attrs);
            initPaint();
            initAnimator();

            // The view draws in a software layer, where the SRC_ATOP progress fill in drawProgress
            // is composited against the rounded background painted just before it.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        applier = new VideoSaver(this);
    }

    /**
     * Returns false on an empty path, a null bitmap or entity, or a failed mkdirs. It writes PNG
     * only when entity.extension is "png" in any case, otherwise JPEG, at quality 100.
     */
    final boolean saveBitmap(FileEntity entity, String savePath, Bitmap bitmap) {
        if (TextUtils.isEmpty(savePath) || bitmap == null || entity == null) {
            return false;
        }
        // The directory comes from entity.dirPath rather than from savePath, so savePath is
        // expected to lie inside that directory.
        File dir = new File(entity.dirPath);
        boolean bool = true;
        if (!dir.exists()) {
            bool = dir.mkdirs();
        }
        if (!bool) {
            return false;
        }
        try {
            OutputStream s = new FileOutputStream(savePath);
            // A null extension throws inside the try, so it ends in false like any other write
            // failure.
            bitmap.compress(TextUtils.equals(entity.extension.toLowerCase(), "png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, s);
            s.flush();
            s.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 绘制按钮
     */
    private void drawButton(Canvas canvas) {
        drawProgress(canvas);
    }

    /**
     * Builds a FileEntity whose path matches the one checkThemeExists and ProgressHandler rebuild
     * later, then starts the download on one of two paths by wallpaper type.
     */
    private void startDownload() {
        if (!ToastUtil.checkStorageSpace(context, video.size)) {
            return;
        }
        FileEntity entity = new FileEntity();
        // Punctuation is stripped before the title becomes part of a file name; checkThemeExists
        // strips it the same way, so both produce the same path.
        if (video.title != null && !TextUtils.isEmpty(video.title))
            video.title = FileBitmapUtil.stripPunctuation(video.title);

        entity.url = video.url;
        entity.id = video.resid;
        entity.autoInstall = false;
        entity.showToast = false;
        entity.name = video.title;
        entity.notificationType = NotificationType.TICKER;
        entity.iconRes = 2131231079;

        if (video.iswallpaper) {
            entity.downType = DownType.PHOTO;
            // An empty title falls back to the id, so resid "42" gives the file name "42@42", the
            // same name checkThemeExists builds for it.
            if (TextUtils.isEmpty(video.title)) video.title = video.resid;
            entity.fileName = video.resid + "@" + video.title;
            entity.extension = "jpg";
            entity.dirPath = StoragePaths.wallpaperDir;
        } else {
            entity.downType = DownType.OTHER;
            // Videos are named by a hash of their URL, so the same URL always maps to the same
            // .mxv file in videoDir.
            entity.fileName = FileNameUtil.hashName(video.url);
            entity.extension = "mxv";
            entity.dirPath = StoragePaths.videoDir;
        }

        try {
            if (video.iswallpaper) {
                // For images the callback is driven directly: onFileInfo fills themePath and
                // video.filePath, and ImageLoadObserver later saves to that filePath.
                if (downloadListener != null) {
                    downloadListener.onFileInfo(entity);
                    downloadListener.onStart();
                }
                FileBitmapUtil.ensureDirectory(entity.dirPath);

                WeakReference beanRef = new WeakReference(video);
                WeakReference buttonRef = new WeakReference(this);

                if (downloadListener == null)
                    initDownloadListener();

                // The request runs on the io scheduler, so ImageLoadObserver.onNext and onError
                // run off the main thread and must post back to the UI thread.
                RetrofitClient.getDefault()
                        .createService(DownloadApiService.class)
                        .download(video.url)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .subscribe(new ImageLoadObserver(this, buttonRef, beanRef, entity));
            } else
                DownloadManager.getInstance().download(entity, downloadListener);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Runs after either path has been started, whether or not the start succeeded.
        reportDownloadCount();
    }

    /**
     * Called when a finished download is clicked or previewed in mode 1; in mode 0 it opens the
     * preview only when the file is found on disk, otherwise it just resets the label.
     */
    private void applyDownloaded() {
        if (mode == 0) {
            Log.e("ThemeApply", "下载成功：" + themePath);
            if (TextUtils.isEmpty(themePath)) {
                checkThemeExists(video);
            }
            File file = new File(themePath);
            Log.e("ThemeApply", "主题文件是否存在：" + file.exists() + "<-->" + themePath);
            if (file.exists()) {
                setText(getResources().getString(!video.iswallpaper ? R.string.video_wallpaper_set : R.string.back_wallpaper_set));
                Log.i("DownloadButton", "========apply====mThemePath============" + themePath);
                openPreview();
                trackEvent();
            } else {
                setText(getResources().getString(!video.iswallpaper ? R.string.video_wallpaper_set : R.string.back_wallpaper_set));
            }
        } else {
            // The context is cast to Activity, so this path expects the button to be hosted in an
            // Activity.
            applier.saveVideo((Activity) context, themePath, video.iswallpaper);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 初始化
    ///////////////////////////////////////////////////////////////////////////
    private void initPaint() {
        // Runs after loadAttributes, so this overrides any radius from the layout: a 40dp height
        // gives a 20dp radius, fully rounded ends.
        cornerRadius = DisplayUtil.dipToPx(context, 40.0F) / 2.0F;
        maxProgress = 100;
        minProgress = 0;
        currentProgress = 0;
        hasStroke = false;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        state = FileState.STATE_UNKNOW;
        invalidate();
    }

    /**
     * Each call replaces the listener with a new one; its methods only set fields and post a
     * message, leaving all label and preview work to ProgressHandler.
     */
    private void initDownloadListener() {
        Log.i("DownloadButton", "onStart=====initDownload=======");

        downloadListener = new DownloadCallback.CallbackStub() {
            int progressTick = 0;
            private FileEntity entity;

            @Override
            public void onStart() {
                Log.i("DownloadButton", "onStart============");
                progressTick = 0;
                state = FileState.STATE_DOWNLOADING;
                handler.sendEmptyMessage(messageWhat);
            }

            @Override
            public void onPause() {
                Log.i("DownloadButton", "onPause");
                state = FileState.STATE_PAUSE;
                handler.sendEmptyMessage(messageWhat);
            }

            @Override
            public void onStop() {
                Log.i("DownloadButton", "onStop");
                // Queued refreshes are dropped before a stop; since handleMessage reads the
                // current fields rather than the message, the one message sent after the change is
                // enough.
                handler.removeMessages(messageWhat);
                state = FileState.STATE_CANCEL;
                handler.sendEmptyMessage(messageWhat);
            }

            @Override
            public void onProgress(long downloadedSize, long totalSize) {
                Log.i("DownloadButton", "onProgress" + downloadedSize + "/" + totalSize);
                state = FileState.STATE_DOWNLOADING;
                // The multiplication is done in long before dividing: 512 of 2048 bytes gives
                // 51200 / 2048 = 25; a total of 0 gives 0 instead of dividing by zero.
                downloadedPercent = totalSize == 0 ? 0 : (int) ((downloadedSize * 100) / totalSize);
                progressTick += 1;
                // Only every second progress callback posts a refresh, halving the number of
                // messages during a download.
                if (progressTick % 2 == 0) {
                    handler.sendEmptyMessage(messageWhat);
                }
            }

            @Override
            public void onError(String message) {
                Log.i("DownloadButton", "onFailed:" + message);
                handler.removeMessages(messageWhat);
                errorMessage = message;
                state = FileState.STATE_FAIL;
                handler.sendEmptyMessage(messageWhat);
            }

            @Override
            public void onSuccess() {
                Log.i("DownloadButton", "onSuccess");
                handler.removeMessages(messageWhat);
                state = FileState.STATE_SUCCESS;
                downloadedPercent = 100;
                handler.sendEmptyMessage(messageWhat);
            }

            @Override
            public void onFinish() {
                Log.i("DownloadButton", "onPending");
                state = FileState.STATE_PENDING;
                handler.sendEmptyMessage(messageWhat);
            }

            @Override
            public void onFileInfo(FileEntity data) {
                Log.i("DownloadButton", "onData");
                entity = data;
                downloadEntity = entity;
                // The path is built only while filePath is still empty, so a path already set by
                // checkThemeExists for local videos is kept.
                if (video != null && TextUtils.isEmpty(video.filePath)) {
                    // dirPath is joined without a separator, so it must already end with one;
                    // bindData builds the same dirPath + fileName + "." + extension form.
                    video.filePath = downloadEntity.dirPath + downloadEntity.fileName + "." + downloadEntity.extension;
                    themePath = downloadEntity.dirPath + downloadEntity.fileName + "." + downloadEntity.extension;
                }
            }
        };
    }

    private boolean isLiveWallpaperActive() {
        // getWallpaperInfo is null while a static wallpaper is set, so this is true only when a
        // live wallpaper with this app's service name is running.
        if (WallpaperManager.getInstance(context).getWallpaperInfo() != null) {
            return WallpaperManager.getInstance(context).getWallpaperInfo()
                    .getServiceName().equals(LiveWallpaperConst.SERVICE_NAME);
        } else {
            return false;
        }
    }

    /**
     * Only an active download is acted on, and it is paused rather than removed, so its record
     * later returns as STATE_PAUSE and a click resumes it.
     */
    private void cancelDownload() {
        switch (state) {
            case STATE_DOWNLOADING:
                if (downloadListener == null) {
                    initDownloadListener();
                }
                DownloadManager.getInstance().pauseDownload(video.resid);
                break;
            default:
                break;
        }
    }

    private void trackEvent() {
        Properties pro = new Properties();
        if (video != null) {
            pro.setProperty("where", "main");
            pro.setProperty("type", video.iswallpaper ? "wallpaper" : "video");
        }
    }

    /**
     * Skipped without a non-empty id; the request runs on its own thread because it is network I/O
     * and its result is ignored.
     */
    private void reportDownloadCount() {
        if (video == null || video.resid == null || video.resid.length() <= 0) {
            return;
        }

        new Thread() {
            public void run() {
                String url = "";
                if (video.iswallpaper) {
                    url = "https://wallpaper.example/v3/json.php?do=Act.Video.Down&type=wallpaper&id=";
                } else {
                    url = "https://wallpaper.example/v3/json.php?do=Act.Video.Down&type=video&id=";
                }
                url += video.resid;
                ApiRequestHelper.fetchAndIgnore(url);
            }
        }.start();
    }

    /**
     * Maps the current state to the button label; it runs from the handler after every callback
     * and once at the end of bindData, and any exception is caught so a bad state leaves the label
     * as it was.
     */
    private void updateStateView() {
        try {
            switch (state) {
                case STATE_PENDING:
                    updateProgressText("等待中", 0);
                    break;
                case STATE_PAUSE:
                case STATE_CANCEL:
                    setText("继续下载");
                    break;
                case STATE_DOWNLOADING:
                    String progress = downloadedPercent + "%";
                    // Reaching 100% while still downloading already fills themePath and tells the
                    // listener the file exists, before the success callback arrives.
                    if (downloadedPercent == 100) {
                        if (themePath == null) {
                            checkThemeExists(video);
                        }
                        if (statusListener != null) {
                            statusListener.onStatusChanged(true);
                        }
                    }
                    updateProgressText("下载中：", downloadedPercent);
                    break;

                case STATE_SUCCESS:
                    Log.e("DownloadButton", "下载成功：" + themePath);
                    // If themePath is still null after this lookup, new File throws and the outer
                    // catch leaves the label unchanged.
                    if (TextUtils.isEmpty(themePath)) {
                        checkThemeExists(video);
                    }
                    File file = new File(themePath);
                    Log.e("DownloadButton", "主题文件是否存在：" + file.exists() + "<-->" + themePath);
                    if (file.exists()) {
                        setText(getResources().getString(video.iswallpaper ? R.string.back_wallpaper_set : R.string.video_wallpaper_set));
                        if (statusListener != null) {
                            statusListener.onStatusChanged(true);
                        }
                    } else {
                        // A success whose file is missing offers the download again instead of the
                        // apply label.
                        setText("下载壁纸");
                    }
                    break;

                case STATE_UNKNOW:
                    setIdleText(video);
                    break;

                case STATE_FAIL:
                    showFailure("下载壁纸", "下载异常！请检查下网络");
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Over 500 ms each frame moves currentProgress by the animated fraction of the remaining gap:
     * from 20 toward 60 at fraction 0.5 it becomes 40, and fraction 1 lands it exactly on the
     * target.
     */
    private void initAnimator() {
        progressAnimator = ValueAnimator.ofFloat(0, 1).setDuration(500);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (float) animation.getAnimatedValue();
                currentProgress = currentProgress + (targetProgress - currentProgress) * percent;
                invalidate();
            }
        });
    }

    /**
     * In mode 1 the file goes to VideoSaver through applyDownloaded before the mode is reset;
     * otherwise image wallpapers are applied at once and videos first ask about sound.
     */
    private void openPreview() {
        if (mode == 1) {
            applyDownloaded();
            setMode(0);
        } else {
            // The cast needs the view's context to be an Activity; a destroyed Activity skips both
            // the apply and the dialog.
            Activity activity = (Activity) context;
            if (activity != null && !activity.isDestroyed()) {
                if (video != null && video.iswallpaper) {
                    WallpaperApplier.applyVideo((Activity) context,themePath,video);
                } else {
                    showSoundDialog((Activity) context, video);
                }
            }
        }
    }

    /**
     * Marks the button as finished and shows the apply label without touching any download.
     */
    public void showApplied() {
        state = FileState.STATE_SUCCESS;
        setText(getResources().getString(video.iswallpaper ? R.string.back_wallpaper_set : R.string.video_wallpaper_set));
    }

    /**
     * Both dialog buttons store the sound choice through setMusicEnabled before applying the
     * video, so the live wallpaper starts with the chosen setting.
     */
    public void showSoundDialog(final Activity activity, VideoBean video) {

        if (activity == null || activity.isFinishing() || activity.isDestroyed())
            return;
        final MXDialog dialog = new MXDialog(activity).dialog2();
        if (dialog != null) {
            dialog.titleTV.setText("");
            dialog.setCanceledOnTouchOutside(false); // 设置窗口是否可以自动取消对话框。
            dialog.setCancelable(true); // 设置窗口是否可以被取消。
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back dismisses on key down; the listener returns true only for the search
                    // key, which consumes it, and lets every other key through.
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                        dialog.dismiss();
                    }
                    return keyCode == KeyEvent.KEYCODE_SEARCH;
                }
            });
            dialog.titleTV.setText("视频桌面声音设置");
            dialog.seemoretime.setText("有声模式");
            dialog.okBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    setMusicEnabled(true);
                    WallpaperApplier.applyVideoFile(activity, DownloadProgressButton.this.video);
                }
            });
            dialog.t_exit.setText("无声模式");
            dialog.cancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    setMusicEnabled(false);
                    WallpaperApplier.applyVideoFile(activity, DownloadProgressButton.this.video);
                }
            });

            dialog.show();
        }

    }

    /**
     * Attributes are read by index 1, 2 and 3 of the styleable, with fallback colours when they
     * are absent; the radius read here is replaced later by initPaint.
     */
    protected void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DownloadProgressButton);
        try {
            progressColor = array.getColor(1, Color.parseColor("#3385FF"));
            backgroundColor = array.getColor(2, Color.parseColor("#E8E8E8"));
            cornerRadius = array.getDimension(3, 0);
        } finally {
            array.recycle();
        }
    }

    /**
     * Called from onDraw before the text is drawn, so the label sits on top of the bar.
     */
    protected void drawProgress(Canvas canvas) {
        bounds = new RectF();
        // With a stroke, the box is inset by the stroke width on every side so the outline stays
        // inside the view.
        bounds.left = hasStroke ? strokeWidth : 0;
        bounds.top = hasStroke ? strokeWidth : 0;
        bounds.right = getMeasuredWidth() - (hasStroke ? strokeWidth : 0);
        bounds.bottom = getMeasuredHeight() - (hasStroke ? strokeWidth : 0);

        if (hasStroke) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(progressColor);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
        }

        paint.setStyle(Paint.Style.FILL);

        switch (state) {
            case STATE_UNKNOW:
            case STATE_PAUSE:
            case STATE_CANCEL:
            case STATE_SUCCESS:
            case STATE_PENDING:
            case STATE_FAIL:
                paint.setColor(progressColor);
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
                break;

            case STATE_DOWNLOADING:

                // currentProgress runs from 0 to maxProgress (100), so this is a 0..1 fraction.
                progressRatio = currentProgress / (maxProgress + 0.0f);
                paint.setColor(backgroundColor);

                canvas.save();
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
                // SRC_ATOP draws the progress colour only where the rounded background already has
                // pixels, which keeps the bar inside the rounded corners.
                PorterDuffXfermode XMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);

                paint.setColor(progressColor);
                paint.setXfermode(XMode);
                // The bar's right edge is bounds.right times the fraction: a 200px-wide button at
                // progress 30 fills up to x = 60.
                canvas.drawRect(bounds.left, bounds.top, bounds.right * progressRatio, bounds.bottom, paint);
                canvas.restore();
                // The mode is cleared because the same paint is reused for the next frame and for
                // the other states.
                paint.setXfermode(null);
                break;
        }
    }

    public void setSizeText(VideoBean video) {
        DecimalFormat fnum = new DecimalFormat("##0");

        // The label is followed by the formatted file size in full-width parentheses.
        String text = getResources().getString(video.iswallpaper ? R.string.back_wallpaper_set : R.string.video_wallpaper_set) + " （" + FileUtils.formatSize(video.size) + "）";
        SpannableString builder = new SpannableString(text);
        // The first six characters take the main style and the rest, including the size, the
        // smaller top-aligned style; the label resource must be at least six characters long or
        // setSpan throws.
        builder.setSpan(new TopAlignSuperscriptSpan((float) 0.65), 6, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextAppearanceSpan textSpan = new TextAppearanceSpan(context, R.style.TextStyleButtonContent);
        TextAppearanceSpan textSpan2 = new TextAppearanceSpan(context, R.style.TextStyleButtonContent2);
        builder.setSpan(textSpan, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(textSpan2, 6, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        this.setText(builder);
    }

    /**
     * Resolves the starting state: an existing file means success, otherwise a DownloadManager
     * record supplies state, path and progress, and anything else, including an exception, means
     * no download yet.
     */
    public void bindData(VideoBean bean, String catid) {
        // Created first so the listener exists when updateDownload below reattaches an active or
        // paused download to this button.
        initDownloadListener();
        video = bean;
        try {
            // checkThemeExists also strips the title and sets themePath when the file is found, so
            // both calls leave those fields changed.
            Log.e("ThemeApply","setData()-->isThemeExist:" + String.valueOf(checkThemeExists(video)));
            if (checkThemeExists(video)) {
                state = FileState.STATE_SUCCESS;
            } else {
                FileEntity entity = DownloadManager.getInstance().getFileEntity(video.resid);
                if (entity != null && entity.state != null) {
                    Log.e("DownloadRecord", "存在下载记录:" + entity.downloadedSize + "======entity.name=====" + entity.fileName);
                    state = entity.state;
                    long read = entity.downloadedSize;
                    long count = entity.totalSize;
                    themePath = entity.dirPath + entity.fileName + "." + entity.extension;
                    video.filePath = themePath;
                    Log.e("DownloadRecord", "文件位置:======mThemePath===m====" + themePath + "==========mThemeState======" + state);
                    if (FileState.STATE_DOWNLOADING == state || FileState.STATE_PAUSE == state) {
                        Log.e("DownloadButton", "文件位置:======mThemePath===m=mThemeState===" + state);
                        DownloadManager.getInstance().updateDownload(video.resid, downloadListener);
                    }
                    if (count != 0) {
                        // A record of 3 MB out of 12 MB gives 3 * 100 / 12 = 25; a total of 0
                        // leaves the previous percent.
                        downloadedPercent = read * 100 / count;
                    }
                } else {
                    state = FileState.STATE_UNKNOW;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            state = FileState.STATE_UNKNOW;
        }
        Log.e("DownloadButton", "setData():" + state);
        updateStateView();
    }

    private int messageWhat = 1;
    private long downloadedPercent = 0;

    /**
     * Saves the open_voice preference; when this app's live wallpaper is already running it also
     * tells the service to switch, with wallpaper_set 1 for sound on and 2 for off.
     */
    public void setMusicEnabled(Boolean isOpenVoice) {
        Properties pro = new Properties();
        pro.setProperty("where", "main");
        if (!isOpenVoice) {
            pro.setProperty("type", "close_music");
            AppConfig.getInstance(context).putBoolean("open_voice", false);

            if (isLiveWallpaperActive()) {
                Intent intent = new Intent(context,
                        MovieLiveWallpaperService.class);
                intent.putExtra("wallpaper_set", 2);
                context.startService(intent);
            }
        } else {
            pro.setProperty("type", "open_music");
            AppConfig.getInstance(context).putBoolean("open_voice", true);

            if (isLiveWallpaperActive()) {
                Intent intent = new Intent(context,
                        MovieLiveWallpaperService.class);
                intent.putExtra("wallpaper_set", 1);
                context.startService(intent);
            }
        }

    }

    /**
     * An in-range value sets the label to the prefix and the rounded percent and animates toward
     * it; below the range the bar resets to 0 and the previous text is kept; above it the bar is
     * full and the raw value is shown, so 150 gives the prefix and "150.0%".
     */
    public void updateProgress(String prefix, float progress) {
        if (progress >= minProgress && progress <= maxProgress) {
            DecimalFormat fnum = new DecimalFormat("##0");
            progressText = prefix + fnum.format(progress) + "%";
            targetProgress = progress;
            progressAnimator.isRunning();
            progressAnimator.start();
        } else if (progress < minProgress) {
            currentProgress = 0;
        } else if (progress > maxProgress) {
            currentProgress = 100;
            progressText = prefix + progress + "%";
        }
        setText(progressText);
    }

    /**
     * Shows the toast message and resets the label to the given name.
     */
    public void showFailure(String name, String text) {
        ToastUtil.showShortToast(context, text);
        setText(name);
    }

    /**
     * Pauses an active download and drops queued refreshes so the handler does not update the view
     * after it is released.
     */
    public void release() {
        cancelDownload();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Static and holding the button only weakly, so queued messages do not keep a discarded view
     * alive; a cleared reference drops the message.
     */
    private static class ProgressHandler extends Handler {
        WeakReference buttonRef;

        public ProgressHandler(DownloadProgressButton view) {
            buttonRef = new WeakReference<DownloadProgressButton>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            DownloadProgressButton view = (DownloadProgressButton) buttonRef.get();
            if (view == null) {
                return;
            }

            view.updateStateView();

            // Every message handled in the success state repeats the cache bookkeeping below,
            // while the applied flag limits the preview to the first one.
            if (view.state == FileState.STATE_SUCCESS) {
                if (!view.applied) {
                    view.applied = true;
                    view.openPreview();
                }
                if (!view.video.iswallpaper) {
                    // Rebuilds the same hashed .mxv path that startDownload used, and the contains
                    // check keeps repeated success messages from adding duplicates.
                    File file = new File(StoragePaths.videoDir + FileNameUtil.hashName(view.video.url) + ".mxv");
                    if (LivePaperCache.videoFiles == null) {
                        LivePaperCache.videoFiles = new ArrayList<>();
                    }
                    if (!LivePaperCache.videoFiles.contains(file)) {
                        LivePaperCache.videoFiles.add(file);
                    }

                    LocalVideoManager.downloadPreview(view.context,view.video);

                    if (!view.listAdded){
                        view.listAdded = true;
                    }
                }else{
                      File file = new File(StoragePaths.wallpaperDir + view.video.resid + "@" + view.video.title + ".jpg");
                      if(LivePaperCache.jpgFiles == null){
                          LivePaperCache.jpgFiles = new ArrayList<>();
                      }
                      if (!LivePaperCache.jpgFiles.contains(file)) {
                          LivePaperCache.jpgFiles.add(file);
                      }
                }
            }

        }
    }

    /**
     * Resets the state to no download; only videos show their size after the label, and the
     * six-character span split assumes a label at least that long.
     */
    public void setIdleText(VideoBean video) {
        state = FileState.STATE_UNKNOW;
        DecimalFormat fnum = new DecimalFormat("##0");
        String text = getResources().getString(video.iswallpaper ? R.string.back_wallpaper_set : R.string.video_wallpaper_set);
        if (!video.iswallpaper) {
            text += " （" + FileUtils.formatSize(video.size) + "）";
        }
        SpannableString builder = new SpannableString(text);

        builder.setSpan(new TopAlignSuperscriptSpan((float) 0.65), 6, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextAppearanceSpan textSpan = new TextAppearanceSpan(context, R.style.TextStyleButtonContent);
        TextAppearanceSpan textSpan2 = new TextAppearanceSpan(context, R.style.TextStyleButtonContent2);
        builder.setSpan(textSpan, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(textSpan2, 6, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(builder);

    }

    /**
     * Same range handling as updateProgress, but image wallpapers show a fixed downloading label
     * because their download reports no byte progress.
     */
    public void updateProgressText(String prefix, float progress) {
        if (progress >= minProgress && progress <= maxProgress) {
            DecimalFormat fnum = new DecimalFormat("##0");
            progressText = prefix + fnum.format(progress) + "%";
            targetProgress = progress;
            progressAnimator.isRunning();
            progressAnimator.start();
        } else if (progress < minProgress) {
            currentProgress = 0;
        } else if (progress > maxProgress) {
            currentProgress = 100;
            progressText = prefix + progress + "%";
        }
        setText(video != null && video.iswallpaper ? "下载中" : progressText);
    }

    /**
     * Only an active download is paused when the view is detached; every other state is left
     * alone.
     */
    public void onDetached() {
        switch (state) {
            case STATE_DOWNLOADING:
                cancelDownload();
                break;
        }
    }

    /**
     * Builds the path the file would have for this wallpaper type and reports whether it exists;
     * it strips the title on the bean in place and sets themePath only on a hit, leaving it
     * unchanged on a miss.
     */
    public boolean checkThemeExists(VideoBean video) {
        String dirPath = "";
        video.title = video.title == null ? "" : video.title;
        video.title = FileBitmapUtil.stripPunctuation(video.title);
        if (video.iswallpaper) {
            dirPath = StoragePaths.wallpaperDir + video.resid + "@" + (TextUtils.isEmpty(video.title) ? video.resid : video.title) + ".jpg";
        } else {
            if (video.isLocal) {
                // A local video is its own file, so its URL is used as the path and copied into
                // filePath.
                dirPath = video.url;
                video.filePath = dirPath;
            } else {
                dirPath = StoragePaths.videoDir + FileNameUtil.hashName(video.url) + ".mxv";
            }
        }
        File file = new File(dirPath);
        if (file.exists()) {
            themePath = dirPath;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Clicks are dispatched by the current state: ignored while downloading, resumed when paused
     * or pending, restarted after a failure, a stop or no download, and applied after success; any
     * exception is caught and the click does nothing further.
     */
    @Override
    public void onClick(View v) {
        try {

            Properties pro = new Properties();
            pro.setProperty("where", "main");
            Log.i("DownloadButton", "mThemeState=============" + state);
            switch (state) {
                case STATE_DOWNLOADING:
                    Log.i("ButtonClick", "-----下载中");
                    return;
                case STATE_FAIL:
                    pro.setProperty("state", "fail");
                    if (video.iswallpaper) {
                        pro.setProperty("type", "wallpaper");
                    } else {
                        pro.setProperty("type", "video");
                    }
                    if (video != null) {
                        // A record whose state is still unknown is paused by id instead of
                        // starting a second download for the same resource.
                        if (downloadEntity != null && downloadEntity.state == FileState.STATE_UNKNOW) {
                            DownloadManager.getInstance().pauseDownload(video.resid);
                        } else {
                            Log.i("DownloadButton", "mThemeState=======nuknow02======");
                            startDownload();
                        }
                    }
                    break;
                case STATE_PAUSE:
                    pro.setProperty("state", "pause");
                    if (video.iswallpaper) {
                        pro.setProperty("type", "wallpaper");
                    } else {
                        pro.setProperty("type", "video");
                    }
                    if (downloadListener == null) {
                        initDownloadListener();
                    }
                    // Resuming passes the listener so progress from the resumed download reaches
                    // this button again.
                    DownloadManager.getInstance().resumeDownload(video.resid, downloadListener);
                    break;
                case STATE_PENDING:
                    DownloadManager.getInstance().resumeDownload(video.resid, downloadListener);
                    break;
                case STATE_CANCEL:
                    pro.setProperty("state", "cancel");
                    if (video.iswallpaper) {
                        pro.setProperty("type", "wallpaper");
                    } else {
                        pro.setProperty("type", "video");
                    }
                    // A stopped download is started again.
                    startDownload();
                    break;
                case STATE_SUCCESS:
                    applyDownloaded();
                    break;

                case STATE_UNKNOW:
                    if (video != null) {
                        if (video.iswallpaper) {
                            pro.setProperty("type", "wallpaper");
                        } else {
                            pro.setProperty("type", "video");
                        }
                        // Same rule as the failure branch: an existing record with unknown state
                        // is paused, otherwise a fresh download is started.
                        if (downloadEntity != null && downloadEntity.state == FileState.STATE_UNKNOW) {
                            DownloadManager.getInstance().pauseDownload(video.resid);
                        } else {
                            startDownload();
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 实现父类方法
    ///////////////////////////////////////////////////////////////////////////
    @Override
    protected void onDraw(Canvas canvas) {
        // The bar is painted before super.onDraw so the text is drawn over it.
        if (!isInEditMode()) {
            drawButton(canvas);
        }

        super.onDraw(canvas);
    }

    public void setCheckMain(LinearLayout layout) {
    }

    public void setMode(int i) {
        this.mode = i;
    }

    public interface UpdateStatusListener {
        void onStatusChanged(boolean isExist);
    }

    public void setUpdateViewStatus(UpdateStatusListener boo){
        this.statusListener = boo;
    }

    /**
     * Shrinks the spanned text and raises it so its top sits near the top of the full-size text.
     */
    private static class TopAlignSuperscriptSpan extends SuperscriptSpan {
        protected int sizeDivisor = 2; // 设置上标的大小为缩小1/N
        protected float alignRatio = 0;  // 设置顶部对齐比率，可安装(原顶部)描述差值的比例下移

        TopAlignSuperscriptSpan() { }

        TopAlignSuperscriptSpan(float alignRatio) {
            // Only a ratio strictly between 0 and 1 is accepted; anything else leaves alignRatio
            // at 0.
            if (alignRatio > 0 && alignRatio < 1) {
                this.alignRatio = alignRatio;
            }
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            float ascent = textPaint.ascent();  // 获取原顶部描述
            textPaint.setTextSize(textPaint.getTextSize() / sizeDivisor);
            float newAscent = textPaint.getFontMetrics().ascent;
            // This equals (1 - ratio) times (old ascent - new ascent): with ascent -40, halved
            // size -20 and ratio 0.65, diff is 0.35 * -20 = -7, raising the text by 7 px.
            float diff = ascent - ascent * alignRatio - (newAscent - newAscent * alignRatio);  // 计算差值
            textPaint.baselineShift = (int) (textPaint.baselineShift + diff);
        }

        @Override
        public void updateMeasureState(TextPaint textPaint) { updateDrawState(textPaint); }
    }
}
