/*
 * Shows a vertically paged list of video wallpaper previews and auto-plays the page that settles
 * on screen. onCreate reads the DataSourceInfo extra and turns its base item into currentVideo. It
 * then sets up audio, the RecyclerView listeners, the adapter and a broadcast receiver, and starts
 * the first load through PreviewPresenter, whose success and error callbacks fill the adapter. The
 * fields currentVideo, currentPlayer and downloadButton are shared by click, progress and
 * lifecycle handlers, and they follow the page that was last bound or played. Back handling
 * changes when the activity is opened from the live-paper service.
 */
package com.jalmelio.wallpaper.part.preview.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.transition.Transition;
import com.jalmelio.share.pojo.SharePOJO;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.StoragePaths;
import com.jalmelio.wallpaper.support.transform.WechatShareTransformation;
import com.jalmelio.wallpaper.permission.AppConfig;
import com.jalmelio.wallpaper.permission.WallpaperHelper;
import com.jalmelio.wallpaper.api.presenter.PreviewPresenter;
import com.jalmelio.wallpaper.preview.adapter.PreviewAdapterBase;
import com.jalmelio.wallpaper.video.local.WallpaperApplier;
import com.jalmelio.wallpaper.preview.check.VideoPreviewPresenter;
import com.jalmelio.wallpaper.part.home.bean.VideoBean;
import com.jalmelio.wallpaper.part.home.bean.VideoShare;
import com.jalmelio.wallpaper.part.home.fragment.IMainVideoView;
import com.jalmelio.wallpaper.part.home.pojo.DetailPOJO;
import com.jalmelio.wallpaper.part.home.pojo.V4BaseItem;
import com.jalmelio.wallpaper.part.home.pojo.WallpaperPreviewListData;
import com.jalmelio.wallpaper.part.home.view.MXDialog;
import com.jalmelio.wallpaper.part.preview.widget.BaseDialog;
import com.jalmelio.wallpaper.part.preview.widget.DownloadProgressButton;
import com.jalmelio.wallpaper.part.preview.widget.DownloadProgressButtonPreview;
import com.jalmelio.wallpaper.part.preview.widget.PreviewVideoView;
import com.jalmelio.wallpaper.part.share.ShareActivity;
import com.jalmelio.wallpaper.util.file.FileUtils;
import com.jalmelio.wallpaper.util.ToastUtil;
import com.jalmelio.wallpaper.common.base.BaseActivity;
import com.alrevo.wallpaper.common.activity.SwipeActivity;

import app.reward.RewardGate;
import ad.recycler.AdViewHolder;
import app.resourceids.dialog.ExitDialogChecker;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 滑动预览的界面
 *
 */
public class PreviewScrollActivity extends SwipeActivity
        implements IMainVideoView<WallpaperPreviewListData.WallpaperPreviewItem>, DownloadStateListener,
        View.OnClickListener {
    /**
     * Assigned in initRecyclerView. Its listeners cast every child holder to AdViewHolder and
     * treat view type 1 as a page that is never played or released.
     */
    protected RecyclerView recyclerView;

    private static String TAG = "PreviewScrollActivity";
    private PreviewAdapterBase adapter;
    private PreviewPresenter dataLoader;
    /**
     * Set in onCreate to the converted launch item, then replaced by the VideoBean of each page
     * that playVideoForView starts. Sharing, volume and download-state handling all read it.
     */
    private VideoBean currentVideo = new VideoBean();
    private LinearLayoutManager layoutManager;
    private TranslateAnimation shakeAnimation;

    /**
     * Stays null until a page is played. Attach events auto-play only while it is null, so only
     * the first attached page starts by itself and later pages start when a scroll settles.
     */
    private PreviewVideoView currentPlayer;
    /**
     * Reassigned both when a page is bound and when a page is played, so it holds whichever button
     * was set last. Progress callbacks and the use action act on it.
     */
    private DownloadProgressButtonPreview downloadButton;
    private BroadcastReceiver receiver;
    private VideoPreviewPresenter exitHelper;
    private ViewGroup shareContainer;

    /**
     * Lets the guide overlay appear only on the first page bound. bindPreviewItem sets it to false
     * after that.
     */
    private Boolean showGuide = true;
    /**
     * Set to true only by handleIntent and never reset. It hides cover views, marks currentVideo
     * as local and finished, and routes back presses to the exit flow.
     */
    private Boolean fromLivePaper = false;

    private AudioManager audioManager;
    private int defaultVolume;

    /**
     * True during the 1.5 second window after the first back press in live-paper mode. A second
     * press inside that window sends the finish broadcast.
     */
    private boolean isExitPending;

    private int preloadThreshold = 2;//当查看到第几个预览页时开始请求下一页数据

    /**
     * Read from the "info" extra in onCreate. Its url starts the first load and its baseItem seeds
     * currentVideo.
     */
    private WallpaperListPreviewActivity.DataSourceInfo dataSourceInfo;

    /**
     * Built on the first close during a download and shown again on later calls.
     */
    private AlertDialog alertDialog;
    private BaseDialog shareDialog;

    /**
     * The item's id becomes both resid and themeid. Media fields come from src, while size and
     * preview image come from cover. share is the default VideoShare for that id. src and cover
     * are read directly, so both must be non-null.
     */
    static VideoBean toVideoBean(V4BaseItem videoPOJO) {
        VideoBean bean=new VideoBean();
        bean.url = videoPOJO.src.url;
        bean.title = videoPOJO.title;
        bean.resid = videoPOJO.id;
        bean.themeid = videoPOJO.id;
        bean.share = VideoShare.getDefault(videoPOJO.id);
        bean.iswallpaper = false;
        bean.duration = videoPOJO.src.duration;
        bean.size = videoPOJO.src.size;
        bean.height = videoPOJO.cover.height;
        bean.width = videoPOJO.cover.width;
        bean.preview = videoPOJO.cover.url;
        return bean;
    }

    /**
     * An empty or null url is rejected before launch because onRefresh passes this url to
     * loadFirstPage.
     */
    public static void start(Context context, WallpaperListPreviewActivity.DataSourceInfo info) {
        if (TextUtils.isEmpty(info.url)) {
            throw new IllegalArgumentException("无效的初始地址");
        }
        Intent intent = new Intent(context, PreviewScrollActivity.class);
        intent.putExtra("info", info);
        context.startActivity(intent);
    }

    private void handleIntent(Intent intent) {
        String from = intent.getStringExtra("from");
        // Only the exact value LIVE_PAPER_SERVICE turns on live-paper mode. A missing or different
        // value leaves the flag unchanged.
        if (!TextUtils.isEmpty(from) && from.equals("LIVE_PAPER_SERVICE")) {
            fromLivePaper = true;
        }
        if (fromLivePaper) {
            currentVideo.isLocal = true;
            currentVideo.isDownFinish = true;
        }
    }

    /**
     * Restarts the single looping shakeAnimation on a visible view, and skips null or hidden
     * views. Resetting and clearing first makes each call begin at the animation's start.
     * initAnimation must have run before this.
     */
    private void playAnimation(View mAnimationView) {
        if (mAnimationView == null || mAnimationView.getVisibility() != View.VISIBLE) {
            return;
        }
        shakeAnimation.reset();
        mAnimationView.clearAnimation();
        mAnimationView.setAnimation(shakeAnimation);
        shakeAnimation.start();
    }

    /**
     * 检测是否播放并决策是否播放
     */
    private void playVideoForView(final View view) {
        if (view == null) {
            return;
        }
        // Holders of view type 1 are skipped here. Every other holder is treated as a
        // PreviewViewHolder by the cast below.
        AdViewHolder holder1 = (AdViewHolder) recyclerView.getChildViewHolder(view);
        if (holder1.getItemViewType() == 1) {
            return;
        }
        final PreviewAdapterBase.PreviewViewHolder holder = (PreviewAdapterBase.PreviewViewHolder) holder1;
        playAnimation(holder.overlayView);
        if (holder.getItemViewType() == 1) {
            return;
        }
        // This is the VideoBean tag set in bindPreviewItem, so currentVideo now follows the page
        // being played.
        currentVideo = (VideoBean) holder.videoLayout.getTag();
        downloadButton = holder.downloadButton;
        currentPlayer = holder.videoLayout;
        // Playback starts through a thumbnail click, the same path a user tap takes. The volume
        // change is posted 200 ms later instead of running at once.
        if (currentPlayer != null && !currentPlayer.isPlaying()) {
            holder.thumbView.performClick();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    adjustVolume();
                }
            }, 200);
        }
    }


    private MXDialog createDialog(Context context) {
        MXDialog dialog = new MXDialog(context).dialog1();
        return dialog;
    }


    private void initIntent() {
        Intent intent = getIntent();
        handleIntent(intent);
    }

    //检测声音开关
    private boolean isVoiceEnabled() {
        // Reads "open_voice" from AppConfig and defaults to false. adjustVolume consults it only
        // for live-paper videos.
        return AppConfig.getInstance(this).getBoolean("open_voice", false);
    }


    /**
     * initAnimation runs first so that shakeAnimation exists before playAnimation can use it.
     * initIntent then sets the live-paper flags that bindPreviewItem reads. After that the launch
     * preview image is shown, the presenters and adapter are created, and the receiver that
     * onDestroy unregisters is registered.
     */
    private void initData() {
        initAnimation();
        initIntent();

        if (currentVideo != null && !TextUtils.isEmpty(currentVideo.preview)) {
            ImageView preViewIV = findViewById(R.id.preview_video_view_container);
            RequestBuilder<Bitmap> builder = Glide.with(getApplicationContext()).asBitmap();
            builder.load(currentVideo.preview);
            builder.into(preViewIV);
        }

        // Receives this activity as its view, so load results come back through onInitSuccess,
        // onLoadSuccess and the error methods.
        dataLoader = new PreviewPresenter(this, dataSourceInfo);
        exitHelper = new VideoPreviewPresenter(this);
        // bindPreviewItem runs for each bound page. It points the page's click targets at this
        // activity's onClick and fills in its title, size, player and buttons.
        adapter = new PreviewAdapterBase(this) {
            @Override
            protected void bindPreviewItem(final PreviewViewHolder holder, final WallpaperPreviewListData.WallpaperPreviewItem baseItem) {
                if (fromLivePaper) {
                    holder.coverView.setVisibility(View.GONE);
                } else {
                    holder.coverView.setOnClickListener(PreviewScrollActivity.this);
                }

                VideoBean item = toVideoBean(baseItem);
                item.iswallpaper = false;
                // Both views carry the same VideoBean. playVideoForView reads the one on
                // videoLayout.
                holder.itemView.setTag(R.id.set_wallpaper_BTN, item);
                holder.videoLayout.setTag(item);
                //bind the video data to view
                String title = item.title == null ? "" : item.title;
                SpannableString styledText =
                        new SpannableString(title);
                TextAppearanceSpan TitleTextSmallTheme =
                        new TextAppearanceSpan(PreviewScrollActivity.this, R.style.TitleTextSmallTheme);
                // The first span covers the whole title. For a 12-character title the first span
                // runs 0 to 12 and the second runs 12 to 12. A null title becomes "", which makes
                // both spans empty.
                styledText.setSpan(TitleTextSmallTheme, 0, item.title != null ? item.title.length() : 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                TextAppearanceSpan PreviewMemberTitleText =
                        new TextAppearanceSpan(PreviewScrollActivity.this, R.style.PreviewMemberTitleTextTheme);
                styledText.setSpan(PreviewMemberTitleText, item.title != null ? item.title.length() : 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.titleView.setText(styledText);

                // Shows the formatted size in parentheses, and an empty label when size is zero or
                // negative.
                holder.labelView.setText(item.size > 0 ? ("(" + FileUtils.formatSize(item.size) + ")") : "");
                PreviewVideoView videoPlayer = holder.videoLayout;

                // Each bind points the shared downloadButton at this page's button.
                // playVideoForView later sets it again to the button of the page that is playing.
                PreviewScrollActivity.this.downloadButton = holder.downloadButton;
                videoPlayer.setIPreview(PreviewScrollActivity.this);
                videoPlayer.bindVideo(PreviewScrollActivity.this, item);
                PreviewScrollActivity.this.downloadButton.bindData(item, "detail");
                PreviewScrollActivity.this.downloadButton.setOnClickListener(PreviewScrollActivity.this);
                holder.actionContainer.setOnClickListener(PreviewScrollActivity.this);

                shareContainer = holder.bottomContainer;
                shareContainer.setOnClickListener(PreviewScrollActivity.this);

                // A new VideoPreviewPresenter is created on every bind and replaces the field, so
                // onBackPressed uses the one from the last bound page.
                exitHelper = new VideoPreviewPresenter(PreviewScrollActivity.this);
                exitHelper.checkLocalVideo(PreviewScrollActivity.this, item, "detail");
                // Only the first bind shows the overlay. Later binds hide an overlay that a
                // recycled holder still shows.
                if (showGuide) {
                    holder.overlayView.setVisibility(View.VISIBLE);
                    holder.overlayView.setOnClickListener(PreviewScrollActivity.this);
                    showGuide = false;
                } else if (holder.overlayView.getVisibility() == View.VISIBLE) {
                    holder.overlayView.setVisibility(View.GONE);
                }
                // Uses the same non-empty share url test as the share click. Pages without a share
                // url hide the share area.
                if (!(item != null && item.share != null && item.share.url != null && item.share.url.length() > 0)) {
                    shareContainer.setVisibility(View.GONE);
                } else {
                    shareContainer.setVisibility(View.VISIBLE);
                }
                if (item.isLivePaper) {
                    holder.titleView.setVisibility(View.GONE);
                } else {
                    holder.titleView.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(item.preview)) {
                    ImageView wellcomeView = holder.itemView.findViewById(R.id.wellcomeView);
                    RequestBuilder<Bitmap> builder = Glide.with(getApplicationContext()).asBitmap();
                    builder.load(item.preview);
                    builder.into(wellcomeView);
                }
                // The side area keeps its own page's button as a tag. After RewardGate lets the
                // click through, that button is driven in mode 1, not the shared field.
                holder.sideContainer.setTag(downloadButton);
                holder.sideContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        RewardGate.getInstance().guardDownload(PreviewScrollActivity.this, new RewardGate.RewardCallback() {
                            @Override
                            public void run() {
                                DownloadProgressButtonPreview button = (DownloadProgressButtonPreview) v.getTag();
                                button.setMode(1);
                                button.onClick(button);
                            }
                        });
                    }
                });
            }
        };
        adapter.setVisible(true);
        //init the receiver to listen to the applied event.
        receiver = new VideoAppliedReceiver();
        registerReceiver(receiver, new IntentFilter(VideoAppliedReceiver.VIDEO_APPLIED));
    }

    private void initAnimation() {
        // The animation moves the view from -20 to 20 px vertically over 500 ms. A repeat count of
        // -1 makes it loop without end, and REVERSE makes each cycle travel back.
        shakeAnimation = new TranslateAnimation(0, 0, -20, 20);
        shakeAnimation.setDuration(500);
        shakeAnimation.setRepeatCount(-1);
        shakeAnimation.setRepeatMode(Animation.REVERSE);
    }

    private void initAudio() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // maxVolume * 0 is 0, which is at or below 5, so defaultVolume ends as 6 for any stream
        // maximum.
        defaultVolume = maxVolume * 0;
        if (defaultVolume <= 5) {
            defaultVolume = 6;
        }
    }

    /**
     * A music level of 5 or below is raised to defaultVolume, so 3 becomes 6 while 9 stays 9.
     * Live-paper videos are muted unless the voice setting is on. Flag 0 changes the level without
     * showing system volume UI.
     */
    private void adjustVolume() {
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volume = volume > 5 ? volume : defaultVolume;
        if (currentVideo.isLivePaper) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, isVoiceEnabled() ? volume : 0, 0);
        } else {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        }
    }

    @Override
    public void onDownloadStateChanged(int mode,float percent) {
        // Mode 1 shows percent progress, mode 3 shows the applied state, and mode 0 restores the
        // size text from currentVideo. Other modes are ignored. All of them act on the shared
        // downloadButton.
        if (mode == 1) {
            downloadButton.updateProgress("下载：", percent);
        } else if (mode == 3) {
            downloadButton.showApplied();
        } else if (mode == 0) {
            //reset the text
            downloadButton.setSizeText(currentVideo);
        }
    }

    @Override
    public void onCloseDuringDownload() {
        // Confirming finishes the activity. Cancelling only dismisses the dialog.
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("退出会暂停下载哦!").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).setNegativeButton("取消", null).show();
        } else {
            alertDialog.show();
        }
    }

    /**
     * The dialog is shown 200 ms after the call. Confirming dismisses it, sends BaseActivity's
     * finish broadcast and finishes this activity. Back on key-down dismisses the dialog, the
     * search key is consumed, and other keys fall through.
     */
    public void showExitDialog(Context context) {
        final MXDialog dialog = createDialog(context);
        if (dialog != null) {
            dialog.titleTV.setText("退出应用");
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
            dialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        dialog.dismiss();
                    }
                    if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            dialog.seemoretime.setText("确定");
            dialog.okBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    BaseActivity.sendFinishBroadcast(PreviewScrollActivity.this);
                    PreviewScrollActivity.this.finish();
                }
            });
            dialog.cancelBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.show();
                }
            }, 200);
        }

    }

    @Override
    public void onLoadMore() {
        dataLoader.loadNextPage();
    }

    @Override
    protected void onRefresh() {
        //start to load data
        dataLoader.loadFirstPage(dataSourceInfo.url);
    }

    protected void initRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view);

        // A PagerSnapHelper with a vertical LinearLayoutManager makes exactly one page settle on
        // screen after each fling.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(recyclerView);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                AdViewHolder holder = (AdViewHolder) recyclerView.getChildViewHolder(view);

                Log.i(TAG, "onChildViewAttachedToWindow: holder=" + holder);
                // The check is an equality test. With 10 items and a threshold of 2, the next page
                // loads when the first visible position is 7, or at once while the list holds 2
                // items or fewer. The load runs 200 ms after the attach event.
                if (layoutManager.findFirstVisibleItemPosition() + 1 == adapter.getItemCount() - preloadThreshold//如果当前可见页面和列表的size相等
                        || adapter.getItemCount() <= preloadThreshold) { //或列表的size不大于预拉取的阈值
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onLoadMore();
                        }
                    }, 200);
                }
                // Only non-type-1 pages are auto-played here, and only before any player has been
                // set.
                if (holder.getItemViewType() != 1) {
                    if (currentPlayer == null) {
                        //如果之前有播放过则不需要播放了
                        playVideoForView(view);
                    }
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull final View view) {
                // The release is deferred by 10 ms. For every non-type-1 holder, a player that is
                // still playing is destroyed, and the button's onDetached is always called.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final AdViewHolder holder = (AdViewHolder) recyclerView.getChildViewHolder(view);
                        Log.i(TAG, "onChildViewDetachedFromWindow: holder=" + holder + ";  view=" + view + ";  type=" + holder.getItemViewType());
                        if (holder.getItemViewType() != 1) {
                            // release player
                            PreviewAdapterBase.PreviewViewHolder previewViewHolder = (PreviewAdapterBase.PreviewViewHolder) holder;
                            PreviewVideoView videoPlayer = previewViewHolder.videoLayout;
                            DownloadProgressButton downloadButton = previewViewHolder.downloadButton;
                            if (videoPlayer.isPlaying()) {
                                Log.i(TAG, "onChildViewDetachedFromWindow: will stop play");
                                videoPlayer.destroy();
                            }
                            downloadButton.onDetached();
                        }
                    }
                }, 10);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // recyclerView.getChildCount() 会轮询显示出来的个数
                int newFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // When scrolling stops, the child whose adapter position equals the first
                        // visible position is played. With paging snap, that is the page filling
                        // the screen.
                        for (int i = 0; i < recyclerView.getChildCount(); i++) {
                            final View view = recyclerView.getChildAt(i);
                            if (newFirstVisibleItemPosition == recyclerView.getChildAdapterPosition(view)) {
                                PreviewScrollActivity.this.playVideoForView(view);
                            }
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a request with code 0 returns, the applied toast appears only if WallpaperHelper
        // reports the live wallpaper as active.
        if (requestCode == 0) {
            if (WallpaperHelper.isLiveWallpaperActive(this)) {
                WallpaperApplier.showAppliedToast(this);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In normal mode the presenter from the last bound page handles closing.
        if (!fromLivePaper) {
            exitHelper.close(this);
            return;
        }

        // When the checker allows it, the exit dialog is shown. Otherwise the first press shows a
        // tip and the second press within 1500 ms sends the finish broadcast. That second press
        // does not call finish itself.
        if (ExitDialogChecker.shouldShowExit(this)) {
            showExitDialog(this);
        } else {
            if (!isExitPending) {
                isExitPending = true;
                ToastUtil.showShortToast(this, getString(R.string.third_backkey_tip));

                Observable.timer(1500, TimeUnit.MILLISECONDS).subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // Runs once the 1500 ms timer completes, which closes the window for the
                        // second press.
                        isExitPending = false;
                    }
                });
            } else {
                BaseActivity.sendFinishBroadcast(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_view:
                onBackPressed();
                break;
            case R.id.share_BTN:
            case R.id.share_btn:
                // An open share dialog is dismissed before a new share starts.
                if (shareDialog != null) {
                    if (shareDialog.isShowing()) {
                        shareDialog.dismiss();
                    }
                }
                DetailPOJO mDetailPOJO = currentVideo.mDetailPOJO;
                final String url = currentVideo.url;
                //拉起shareActivity
                if (currentVideo.preview != null && currentVideo.share != null && currentVideo.share.url != null && currentVideo.share.url.length() > 0) {
                    final Context context = v.getContext().getApplicationContext();
                    RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap();
                    builder.load(currentVideo.preview);

                    // The preview is loaded as a bitmap through WechatShareTransformation and
                    // cached on disk. The share screen opens only once loading finishes.
                    RequestBuilder<Bitmap> resources2 = builder.transform(new WechatShareTransformation());
                    resources2.diskCacheStrategy(DiskCacheStrategy.ALL).into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource,
                                                    @Nullable Transition<? super Bitmap> transition) {
                            try {
                                // Fills the share_webUrl format with the base page address, the
                                // video url encoded as UTF-8, and 1. Any exception here is
                                // printed, and no share screen opens.
                                final String shareWebUrl =
                                        String.format(context.getString(R.string.share_webUrl),
                                                "http://www.wallpaper-share.example/wallpaper/static/wallpaper-share/index.html",
                                                URLEncoder.encode(url, "utf8"),
                                                1);
                                String title = String.format(context.getString(R.string.share_title_video), currentVideo.title);
                                SharePOJO pojo = new SharePOJO(title, context.getString(R.string.share_description_video), currentVideo.preview, StoragePaths.shareImageFile, shareWebUrl);
                                pojo.setImageUrl(currentVideo.preview);
                                Intent shareIntent = new Intent(PreviewScrollActivity.this, ShareActivity.class);
                                shareIntent.putExtra("SHAREPOJO", pojo);
                                PreviewScrollActivity.this.startActivity(shareIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    ToastUtil.showShortToast(this, "接口没给，截个屏，分享给大家吧");
                }
                break;
            case R.id.overlay_view:
            case R.id.action_container:
                // Runs after RewardGate allows it and forwards the click to the activity's current
                // downloadButton, in mode 0 (use), as the save area leaves it in mode 1.
                RewardGate.getInstance().guardUsage(this, new RewardGate.RewardCallback() {
                    @Override
                    public void run() {
                        downloadButton.setMode(0);
                        downloadButton.onClick(v);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // Lowers Glide's memory category while this screen is alive.
        Glide.get(this).setMemoryCategory(MemoryCategory.LOW);
        setContentView(R.layout.preview_scroll_wallpaper_activity_layout);

        // dataSourceInfo must be read before initData and startRefresh, which both use it.
        // initAudio runs before any page can play, so audioManager exists by then.
        dataSourceInfo = getIntent().getParcelableExtra("info");
        currentVideo = toVideoBean(dataSourceInfo.baseItem);

        initAudio();
        initRecyclerView();
        initData();
        startRefresh();

        // Swipe-back is enabled with the RecyclerView as its target view.
        final SwipeConfig.Builder builder = new SwipeConfig.Builder();
        builder.setSwipeBackEnabled(true);
        builder.setTargetView(recyclerView);
        configure(builder.build());
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver from initData. If no page was ever bound, downloadButton is
        // null, and the resulting exception is caught and printed.
        unregisterReceiver(receiver);
        receiver = null;
        adapter.destroy();
        adapter = null;
        dataLoader.cancelRequest();
        try {
            if (currentPlayer != null) {
                currentPlayer.destroy();
            }
            downloadButton.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onInitError() {
        // Shows the load-error toast and ends the refresh as failed.
        Toast.makeText(this, R.string.video_load_error, Toast.LENGTH_SHORT).show();
        finishLoad(false);
    }

    @Override
    public void onInitSuccess(ArrayList<WallpaperPreviewListData.WallpaperPreviewItem> data) {
        finishLoad(true);

        // Drops every item that comes before the one whose id equals currentVideo.resid, so the
        // list opens at the launched item. For ids [a, b, c, d] with resid c, the result is [c,
        // d]. If no id matches, temp is as large as data and the list is kept whole.
        if (currentVideo != null && !TextUtils.isEmpty(currentVideo.resid)) {
            List<WallpaperPreviewListData.WallpaperPreviewItem> temp = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                WallpaperPreviewListData.WallpaperPreviewItem item = data.get(i);
                if (currentVideo.resid.equals(item.id)) {
                    break;
                }
                temp.add(item);
            }
            if (temp.size() != data.size()) {
                data.removeAll(temp);
            }
        }

        adapter.setData(data);
        // The adapter is attached once, on the first successful load. Later loads only replace its
        // data.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onLoadError(@Nullable String message) {
        // Stops further paging after any failed next-page load.
        setHasMore(false);
        finishLoad(false);
    }

    @Override
    public void onLoadSuccess(ArrayList<WallpaperPreviewListData.WallpaperPreviewItem> data) {
        adapter.addData(data);
        finishLoad(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //销毁当前activity，重新启动这个activity
        finish();
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only the last played page's player.
        if (currentPlayer != null) {
            currentPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentPlayer != null) {
            currentPlayer.resume();
        }
        // Reloads the reward video on every resume, so RewardGate can gate later download and use
        // clicks.
        RewardGate.getInstance().loadRewardVideo(this);
    }

    /**
     * Handles only the VIDEO_APPLIED action and treats an applied video like a back press.
     */
    private class VideoAppliedReceiver extends BroadcastReceiver {
        static final String VIDEO_APPLIED = "action_video_applied";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!VIDEO_APPLIED.equals(intent.getAction())) {
                return;
            }
            PreviewScrollActivity.this.onBackPressed();
        }
    }
}
