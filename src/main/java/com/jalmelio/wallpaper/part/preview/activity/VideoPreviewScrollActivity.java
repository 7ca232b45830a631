/*
 * Shows a vertically paged, snap-scrolling feed of video wallpapers in which the page that settles
 * on screen starts playing and its download button becomes the one that progress callbacks update.
 * onCreate sets up audio, then the list and its listeners, then the intent data and adapter, and
 * pages of videos come from a group list endpoint through onRefresh and onLoadMore. Both loads
 * share one request handle, and each cancels any request still in flight before starting its own.
 * Pages that leave the screen stop their video shortly after they detach. Back handling takes one
 * of two paths, depending on whether the screen was opened from the live wallpaper service.
 */
package com.jalmelio.wallpaper.part.preview.activity;

import android.app.AlertDialog;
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
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jalmelio.share.pojo.SharePOJO;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.StoragePaths;
import com.jalmelio.wallpaper.common.net.api.ApiRequestHelper;
import com.jalmelio.wallpaper.api.ApiUrls;
import com.jalmelio.wallpaper.preview.adapter.PreviewAdapterBase;
import com.jalmelio.wallpaper.video.local.WallpaperApplier;
import com.jalmelio.wallpaper.preview.check.VideoPreviewPresenter;
import com.jalmelio.wallpaper.part.home.bean.VideoBean;
import com.jalmelio.wallpaper.part.home.bean.VideoListItem;
import com.jalmelio.wallpaper.part.home.bean.VideoListMeta;
import com.jalmelio.wallpaper.part.home.model.DetailModelImpl;
import com.jalmelio.wallpaper.part.home.pojo.DetailPOJO;
import com.jalmelio.wallpaper.part.home.pojo.V4ItemCover;
import com.jalmelio.wallpaper.part.home.pojo.V4ItemSrc;
import com.jalmelio.wallpaper.part.home.pojo.WallpaperPreviewListData;
import com.jalmelio.wallpaper.part.home.pojo.VideoListPOJO;
import com.jalmelio.wallpaper.part.home.view.MXDialog;
import com.jalmelio.wallpaper.part.preview.widget.BaseDialog;
import com.jalmelio.wallpaper.part.preview.widget.DownloadProgressButton;
import com.jalmelio.wallpaper.part.preview.widget.DownloadProgressButtonPreview;
import com.jalmelio.wallpaper.part.preview.widget.PreviewVideoView;
import com.jalmelio.wallpaper.part.share.ShareActivity;
import com.jalmelio.wallpaper.permission.AppConfig;
import com.jalmelio.wallpaper.permission.WallpaperHelper;
import com.jalmelio.wallpaper.support.transform.WechatShareTransformation;
import com.jalmelio.wallpaper.util.ToastUtil;
import com.jalmelio.wallpaper.common.base.BaseActivity;
import com.alrevo.wallpaper.common.activity.SwipeActivity;
import app.resourceids.dialog.ExitDialogChecker;
import ad.recycler.AdViewHolder;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VideoPreviewScrollActivity extends SwipeActivity implements DownloadStateListener, View.OnClickListener {
  private static String TAG = "PreviewScrollActivity";

  /**
   * Set only when the "from" extra equals the live wallpaper service marker, and it switches
   * onBackPressed to its exit-confirm or double-press path.
   */
  private Boolean livePaperMode = false;
  private PreviewAdapterBase adapter;
  private LinearLayoutManager layoutManager;
  private DownloadProgressButtonPreview downloadButton;
  protected RecyclerView recyclerView;
  private PreviewVideoView videoPlayer;
  private AudioManager audioManager;
  /**
   * Replaced by the intent's parcelable in parseIntent, which may be null, and later by the tag of
   * whichever page is playing.
   */
  private VideoBean currentVideo = new VideoBean();
  private int preloadThreshold = 2;  //提前两项走加载
  /**
   * The page first requested by onRefresh; after that, paging follows listMeta instead.
   */
  private int currentPage = 0;
  private VideoPreviewPresenter backPressHandler;
  private TranslateAnimation hintAnimation;
  private BroadcastReceiver appliedReceiver;
  private BaseDialog previewDialog;
  private VideoListMeta listMeta;
  /**
   * Holds the single in-flight list request so that a new refresh or load-more can cancel it
   * first.
   */
  private Disposable requestDisposable;
  private int maxVolume;
  private AlertDialog exitDialog;
  private String group;
  private String initialItemId;
  /**
   * True for 1500 ms after the first back press in live wallpaper mode, so that a second press
   * inside that window exits.
   */
  private boolean exitPending = false;

  /**
   * Packs the extras that parseIntent and initData read back, with "from" fixed so that live
   * wallpaper mode stays off.
   */
  public static void start(Context context, VideoListItem data) {
    Intent intent = new Intent(context, VideoPreviewScrollActivity.class);
    intent.putExtra("video", VideoListItem.convert(data));
    intent.putExtra("from", "tuijian");
    intent.putExtra("initialItemId", data.id);
    intent.putExtra("group", data.groupId);
    intent.putExtra("page", data.parentPage);
    context.startActivity(intent);
  }

  /**
   * Runs before the view data is bound. In live wallpaper mode the video is flagged as local and
   * already downloaded, so it is treated as on the device.
   */
  private void parseIntent(Intent intent) {
    String from = intent.getStringExtra("from");
    if (!TextUtils.isEmpty(from) && from.equals("LIVE_PAPER_SERVICE"))
      livePaperMode = true;

    currentVideo = intent.getParcelableExtra("video");

    if (livePaperMode) {
      currentVideo.isLocal = true;
      currentVideo.isDownFinish = true;
    }
  }

  /**
   * Makes the given child the active page: it restarts the hint animation, records the page's
   * video, download button and player, and starts playback by clicking the thumbnail if the video
   * is not already playing.
   */
  private void playItemView(View child) {
    if (child == null) {
      return;
    }

    // Type 1 holders carry no video views, so they are skipped before the cast to the preview
    // holder.
    RecyclerView.ViewHolder holder = (AdViewHolder) recyclerView.getChildViewHolder(child);
    if (holder.getItemViewType() == 1) {
      return;
    }
    PreviewAdapterBase.PreviewViewHolder ph = (PreviewAdapterBase.PreviewViewHolder) holder;
    startHintAnimation((RelativeLayout) ph.overlayView);
    if (ph.getItemViewType() == 1) {
      return;
    }

    currentVideo = (VideoBean) ph.videoLayout.getTag();
    downloadButton = ph.downloadButton;

    videoPlayer = ph.videoLayout;
    if (videoPlayer != null && !videoPlayer.isPlaying()) {
      ph.thumbView.performClick();
      // The volume is applied 200 ms later, presumably after playback has begun, and it uses the
      // currentVideo set just above.
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          adjustVolume();
        }
      }, 200);
    }
  }

  /**
   * Only visible overlays animate, and resetting first makes the bounce start again from its first
   * frame each time a page becomes active.
   */
  private void startHintAnimation(RelativeLayout overlayView) {
    if (overlayView != null && overlayView.getVisibility() == View.VISIBLE) {
      hintAnimation.reset();
      overlayView.clearAnimation();
      overlayView.setAnimation(hintAnimation);
      hintAnimation.start();
    }
  }

  /**
   * 创建退出确认框
   */
  private MXDialog createExitDialog(Context context) {
    MXDialog d1 = new MXDialog(context).dialog1();
    return d1;
  }

  /**
   * After this runs, isRequesting is false whether or not a request was live.
   */
  private void disposeRequest() {
    if (isRequesting()) {
      requestDisposable.dispose();
    }
    requestDisposable = null;
  }

  /**
   * Treats an "applied" broadcast like a back press, so the screen closes through the same path
   * the user would take.
   */
  private class AppliedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (!"action_video_applied".equals(intent.getAction())) {
        return;
      }

      onBackPressed();
    }
  }

  private void readIntent() {
    Intent intent = getIntent();
    parseIntent(intent);
  }

  private boolean isVoiceOpen() {
    return AppConfig.getInstance(this).getBoolean("open_voice", false);
  }

  /**
   * Must run after initRecyclerView, because the adapter built here is what onRefresh and
   * onLoadMore later attach to the list.
   */
  private void initData() {
    initHintAnimation();
    readIntent();
    Intent intent = getIntent();
    currentPage = intent.getIntExtra("page", 0);
    initialItemId = intent.getStringExtra("initialItemId");
    this.group = intent.getStringExtra("group");
    // Shows the incoming video's cover as the backdrop while the first page loads, and only when
    // there is a preview URL.
    if (currentVideo != null && !TextUtils.isEmpty(currentVideo.preview)) {
      ImageView imgBkg = findViewById(R.id.img_video_preview_bg);
      RequestBuilder<Bitmap> gbmpb2 = Glide.with(getApplicationContext()).asBitmap();
      gbmpb2.load(currentVideo.preview);
      gbmpb2.into(imgBkg);
    }
    DetailModelImpl.create();
    backPressHandler = new VideoPreviewPresenter(this);
    adapter = new PreviewAdapterBase(this) {
      @Override
      protected void bindPreviewItem(PreviewViewHolder holder, WallpaperPreviewListData.WallpaperPreviewItem baseItem) {
        VideoBean item = PreviewScrollActivity.toVideoBean(baseItem);
        // playItemView reads the page's video back from this tag.
        holder.videoLayout.setTag(item);
        holder.titleView.setText(item.title);
        holder.videoLayout.bindVideo(VideoPreviewScrollActivity.this, item);
        holder.downloadButton.bindData(item, "detail");
      }
    };
    adapter.setVisible(true);
    appliedReceiver = new AppliedReceiver();
    registerReceiver(appliedReceiver, new IntentFilter("action_video_applied"));
  }

  /**
   * The pager's adapter takes preview items, so each video's id, title, cover and source are
   * copied into one.
   */
  private static List<WallpaperPreviewListData.WallpaperPreviewItem> toPreviewItems(List<VideoBean> beans) {
    List<WallpaperPreviewListData.WallpaperPreviewItem> items = new ArrayList<>();
    // The casts narrow duration and size to int.
    for (VideoBean bean : beans) {
      WallpaperPreviewListData.WallpaperPreviewItem item = new WallpaperPreviewListData.WallpaperPreviewItem();
      item.id = bean.resid;
      item.title = bean.title;
      item.cover = new V4ItemCover();
      item.cover.url = bean.preview;
      item.cover.width = bean.width;
      item.cover.height = bean.height;
      item.src = new V4ItemSrc();
      item.src.url = bean.url;
      item.src.duration = (int) bean.duration;
      item.src.size = (int) bean.size;
      items.add(item);
    }
    return items;
  }

  private void initHintAnimation() {
    // Moves vertically from -20 to 20 pixels over 500 ms, and a repeat count of -1 with REVERSE
    // makes it bob back and forth without end.
    hintAnimation = new TranslateAnimation(0, 0, -20, 20);
    hintAnimation.setDuration(500);
    hintAnimation.setRepeatCount(-1);
    hintAnimation.setRepeatMode(Animation.REVERSE);
  }

  private void initAudio() {
    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    // The result then feeds adjustVolume, which uses it as the floor volume for quiet devices.
    maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0;
    // Any computed value of five or less is raised to 6.
    if (maxVolume <= 5)
      maxVolume = 6;
  }

  /**
   * True only while a subscription exists and has not yet been disposed.
   */
  private boolean isRequesting() {
    return requestDisposable != null && !requestDisposable.isDisposed();
  }

  /**
   * Raises the music stream to maxVolume when it is at 5 or below. For live wallpaper videos it
   * then mutes unless the "open_voice" setting is on; for example, a volume of 3 with the setting
   * off ends at 0.
   */
  private void adjustVolume() {
    int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    if (currentVolume <= 5) {
      currentVolume = maxVolume;
    }
    if (currentVideo.isLivePaper) {
      currentVolume = isVoiceOpen() ? currentVolume : 0;
    }
    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
  }

  @Override
  public void onDownloadStateChanged(int pictureId, float percent) {
    // Code 1 shows download progress, code 3 marks the video as applied, and code 0 restores the
    // size label for the current video. Any other code is ignored, and all three act on the button
    // of the page playing last.
    if (pictureId == 1) {
      downloadButton.updateProgress("下载：", percent);
    } else if (pictureId == 3) {
      downloadButton.showApplied();
    } else if (pictureId == 0) {
      downloadButton.setSizeText(currentVideo);
    }
  }

  @Override
  public void onCloseDuringDownload() {
    // The dialog is built and shown only once, because Builder.show returns the dialog it shows,
    // and later calls just show it again.
    if (exitDialog == null)
      exitDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("退出会暂停下载哦!").setPositiveButton("确定",
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              finish();
            }
          }).setNegativeButton("取消", null).show();
    else exitDialog.show();
  }

  /**
   * Asks before leaving the app. Confirming dismisses the dialog, broadcasts the finish event
   * through BaseActivity and closes this screen, while cancel only dismisses the dialog.
   */
  public void showExitConfirm(Context context) {
    MXDialog dialog = createExitDialog(context);
    if (dialog == null)
      return;

    dialog.titleTV.setText("退出应用");
    dialog.setCanceledOnTouchOutside(false);
    dialog.setCancelable(true);
    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        // Back dismisses the dialog, and Search is consumed so that it cannot act while the dialog
        // is open.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            dialog.dismiss();
        }

        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
          return true;
        }
        return false;
      }
    });
    dialog.seemoretime.setText("确定");
    dialog.okBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        BaseActivity.sendFinishBroadcast(VideoPreviewScrollActivity.this);
        VideoPreviewScrollActivity.this.finish();
      }
    });
    dialog.cancelBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    // The dialog is shown 200 ms late rather than at once.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        dialog.show();
      }
    }, 200);
  }

  @Override
  public void onLoadMore() {
    // Without meta from an earlier refresh there is no page to continue from, so the load reports
    // failure.
    if (listMeta == null) {
      finishLoad(false);
      return;
    }
    int currentPage = this.listMeta.page;
    // Reaching the last page ends paging; for example, page 5 of pages 5 stops here with no
    // request.
    if (currentPage == listMeta.pages) {
      this.finishLoad(true);
      this.setHasMore(false);
      return;
    }
    disposeRequest();
    // Requests the page after listMeta.page, appends its items to the adapter, and attaches the
    // adapter if this is the first data to arrive.
    requestDisposable = ApiRequestHelper.fetchJson(ApiUrls.getVideoUgcListUrl(getApplicationContext(),group,listMeta.page + 1),
        VideoListPOJO.class).subscribe(new Consumer<VideoListPOJO>() {
      @Override
      public void accept(VideoListPOJO pojo) {
        VideoPreviewScrollActivity.this.finishLoad(true);
        listMeta = pojo.meta;
        List<VideoBean> beans = new ArrayList<>();
        for (VideoListItem item : pojo.list) {
          beans.add(VideoListItem.convert(item));
        }
        adapter.addData(toPreviewItems(beans));
        if (recyclerView.getAdapter() == null) {
          recyclerView.setAdapter(adapter);
        }
      }
    }, new Consumer<Throwable>() {
      @Override
      public void accept(Throwable throwable) {
        VideoPreviewScrollActivity.this.finishLoad(false);
      }
    });
  }

  /**
   * Replaces the adapter's data with the page from the intent and updates listMeta so that
   * onLoadMore continues from it.
   */
  @Override protected void onRefresh() {
    disposeRequest();
    requestDisposable = ApiRequestHelper.fetchJson(ApiUrls.getVideoUgcListUrl(getApplicationContext(),group,currentPage),
        VideoListPOJO.class).subscribe(new Consumer<VideoListPOJO>() {
      @Override
      public void accept(VideoListPOJO pojo) {
        VideoPreviewScrollActivity.this.finishLoad(true);
        // Drops the items ahead of the one the user tapped, so the feed opens on that item. For
        // example, [a, b, c] with id b becomes [b, c]; when the id is absent, tmp covers the whole
        // list and nothing is removed.
        if (!TextUtils.isEmpty(initialItemId)) {
          ArrayList<VideoListItem> tmp = new ArrayList<>();
          for (int index = 0; index < pojo.list.size(); index++) {
            VideoListItem bean = pojo.list.get(index);
            if (bean.id.equals(initialItemId)) {
              break;
            }
            tmp.add(bean);
          }
          if (tmp.size() != pojo.list.size()) {
            pojo.list.removeAll(tmp);
          }
        }
        listMeta = pojo.meta;
        List<VideoBean> beans = new ArrayList<>();
        for (VideoListItem item : pojo.list) {
          beans.add(VideoListItem.convert(item));
        }
        adapter.setData(toPreviewItems(beans));
        if (recyclerView.getAdapter() == null) {
          recyclerView.setAdapter(adapter);
        }
      }
    }, new Consumer<Throwable>() {
      @Override
      public void accept(Throwable throwable) {
        Toast.makeText(VideoPreviewScrollActivity.this, R.string.error_retry, Toast.LENGTH_SHORT).show();
        VideoPreviewScrollActivity.this.finishLoad(false);
      }
    });
  }

  protected void initRecyclerView() {
    recyclerView = findViewById(R.id.activity_preview_recycler_view);
    // PagerSnapHelper settles scrolling on one whole item, which makes the vertical list behave
    // like a pager.
    PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
    pagerSnapHelper.attachToRecyclerView(recyclerView);

    layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setHasFixedSize(true);
    recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
      /**
       * 现在的-如果还没add holder,如果view滚动到屏幕中的情况,需要调用。
       */
      @Override
      public void onChildViewAttachedToWindow(@NonNull View child) {

        RecyclerView.ViewHolder holder = (AdViewHolder) recyclerView.getChildViewHolder(child);
        Log.i(TAG, "onChildViewAttachedToWindow: holder=" + holder);
        // Preloads when the first visible position plus one equals the item count minus
        // preloadThreshold, or when there are too few items. For example, with 10 items this fires
        // when position 7 is first visible.
        if (layoutManager.findFirstVisibleItemPosition()+1 == adapter.getItemCount() - preloadThreshold ||
                adapter.getItemCount() <= preloadThreshold) {
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              onLoadMore();
            }
          }, 200);
        }
        if (holder.getItemViewType() == 1) {
          return;
        }
        //初始化视频播放视图
        if (videoPlayer == null) {
          playItemView(child);
        }
      }

      /**
       * 如果view已经不在屏幕中或是，holder被移除也会被调用。
       */
      @Override
      public void onChildViewDetachedFromWindow(@NonNull final View detachedView) {
        // The work is posted 10 ms later instead of running inside the detach callback itself.
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            RecyclerView.ViewHolder holder = (AdViewHolder) recyclerView.getChildViewHolder(detachedView);
            Log.i(TAG, "onChildViewDetachedFromWindow: holder=" + holder + ";  view=" + detachedView + ";  type=" + holder.getItemViewType());

            if (holder.getItemViewType() == 1) {
              return;
            }
            //停止滑动离开item时正在播放的视频
            PreviewAdapterBase.PreviewViewHolder ph = (PreviewAdapterBase.PreviewViewHolder) holder;
            // This local player is the detached page's, not the field, so only the page leaving
            // the screen is destroyed.
            PreviewVideoView videoPlayer = ph.videoLayout;
            DownloadProgressButton downloadButton = ph.downloadButton;
            if (videoPlayer.isPlaying()) {
              Log.i(TAG, "onChildViewDetachedFromWindow: will stop play");
              videoPlayer.destroy();
            }
            downloadButton.onDetached();
          }
        },10);
      }
    });
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

      @Override
      public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        // Acts only once scrolling stops, and then plays the child whose adapter position matches
        // the first visible item.
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
          return;
        }

        int count = VideoPreviewScrollActivity.this.recyclerView.getChildCount();
        for (int i = 0; i < count; i++) {
          View child = recyclerView.getChildAt(i);
          if (layoutManager.findFirstVisibleItemPosition() == recyclerView.getChildAdapterPosition(child)) {
            playItemView(child);
          }
        }
      }
    });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // For request code 0, shows the "applied" toast only if the live wallpaper is now active.
    if (requestCode == 0) {
      if (WallpaperHelper.isLiveWallpaperActive(this)) {
        WallpaperApplier.showAppliedToast(this);
      }
    }
  }

  @Override
  public void onBackPressed() {
    // Outside live wallpaper mode, the presenter decides how the screen closes.
    if (!livePaperMode) {
      backPressHandler.close(this);
    } else {
      // While ads are on, exit goes through the confirmation dialog instead of the double-press rule.
      if (ExitDialogChecker.shouldShowExit(this)) {
        showExitConfirm(this);
      } else {
        if (!exitPending) {
          exitPending = true;
          ToastUtil.showShortToast(this, getString(R.string.app_exit));
          // The 1500 ms timer clears exitPending on completion, which ends the window for the
          // second press.
          Observable.timer(1500, TimeUnit.MILLISECONDS).subscribe(
              new Observer<Long>() {
                @Override public void onSubscribe(Disposable d) {

                }

                @Override public void onNext(Long aLong) {

                }

                @Override public void onError(Throwable e) {

                }

                @Override public void onComplete() {
                  exitPending = false;
                }
              });
        } else {
          // A second press within the window broadcasts the finish event instead of only closing
          // this screen.
          BaseActivity.sendFinishBroadcast(this);
        }
      }
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.common_toolbar_back_iv:
        onBackPressed();
        break;
      case R.id.video_download_button:
        downloadButton.onClick(v);
        break;
      case R.id.iv_share_preview:
      case R.id.video_share_button: {
        // A share button may be tapped from inside the preview dialog, so the dialog is closed
        // first.
        if (previewDialog != null && previewDialog.isShowing()) {
          previewDialog.dismiss();
        }
        final DetailPOJO mDetailPOJO = currentVideo.mDetailPOJO;
        final String shareUrl = currentVideo.url;
        // Sharing needs both a cover image and a share URL from the detail data; if either is
        // missing, a toast is shown and nothing is shared.
        if (currentVideo.preview == null || mDetailPOJO == null || mDetailPOJO.video == null
            || mDetailPOJO.video.share == null || mDetailPOJO.video.share.url == null || mDetailPOJO.video.share.url.length() <= 0) {
          ToastUtil.showShortToast(this,"接口没给，截个屏，分享给大家吧");
          return;
        }
        final Context appContext = v.getContext().getApplicationContext();
        RequestBuilder<Bitmap> gbmpb2 = Glide.with(appContext).asBitmap();
        gbmpb2.load(currentVideo.preview);
        // The cover goes through the share transformation and is cached on disk. The share screen
        // opens only after the bitmap is ready, and the encoded link is built from the video's own
        // URL.
        gbmpb2.transform(new WechatShareTransformation())
            .diskCacheStrategy(DiskCacheStrategy.ALL).into(new CustomTarget<Bitmap>() {
          @Override public void onResourceReady(@NonNull Bitmap resource,
              @Nullable Transition<? super Bitmap> transition) {
            try {
              String desc = appContext.getString(R.string.wallpaper_share_content);
              String url = String.format(appContext.getString(R.string.share_api17), "http://share.example/wallpaper/static/wallpaper-share/index.html", URLEncoder.encode(shareUrl, "utf8"), 1);
              desc = String.format(desc, currentVideo.title);
              SharePOJO sp = new SharePOJO(desc,appContext.getString(R.string.wallpaper_share_title), currentVideo.preview, StoragePaths.shareImageFile, url);
              sp.setImageUrl(currentVideo.preview);
              Intent intent = new Intent(VideoPreviewScrollActivity.this, ShareActivity.class);
              intent.putExtra("SHAREPOJO", sp);
              startActivity(intent);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }

          @Override public void onLoadCleared(@Nullable Drawable placeholder) {
          }
        });
      }
      break;
      default:
        break;
    }
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Lowers Glide's memory use for this screen.
    Glide.get(this).setMemoryCategory(MemoryCategory.LOW);
    this.setContentView(R.layout.mx_preview_video_view);
    final Window window = getWindow();
    // Lets the content draw under the status bar.
    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    // initAudio must come before any page plays, because adjustVolume reads audioManager and
    // maxVolume.
    initAudio();
    initRecyclerView();
    initData();
    startRefresh();
    // Swipe-back is set on the list, which is the view the gesture acts on.
    SwipeActivity.SwipeConfig.Builder builder = new SwipeActivity.SwipeConfig.Builder();
    builder.setSwipeBackEnabled(true);
    builder.setTargetView(recyclerView);
    configure(builder.build());
  }

  @Override public void onDestroy() {
    // Cancels the pending request and unregisters the receiver before the adapter and player are
    // released.
    disposeRequest();
    unregisterReceiver(appliedReceiver);
    appliedReceiver = null;
    adapter.destroy();
    adapter = null;
    try {
      if (null != videoPlayer) {
        videoPlayer.destroy();
      }
      // This sits inside the try, so a download button that was never set causes an exception that
      // is caught and printed rather than one that escapes onDestroy.
      downloadButton.release();
    } catch (Exception e) {
      e.printStackTrace();
    }
    super.onDestroy();
  }

  /**
   * A new intent is handled by closing this instance and starting a fresh one with that intent, so
   * each launch rebuilds its own feed.
   */
  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    finish();
    startActivity(intent);
  }

  /**
   * Pauses only the active page's player; detached pages are stopped by the detach listener.
   */
  @Override protected void onPause() {
    super.onPause();
    if (null != videoPlayer) {
      videoPlayer.pause();
    }
  }

  /**
   * Resumes the player that onPause paused, if one is active.
   */
  @Override protected void onResume() {
    super.onResume();
    if (null != videoPlayer) {
      videoPlayer.resume();
    }
  }
}
