/*
 * Shows a vertically paged list of video wallpapers, one full-height page at a time, with
 * playback, download, share, tags and a voice toggle for each item. onCreate reads the launching
 * intent for the starting video and the list URL, builds the adapter, sets up the pager, then asks
 * VideoListLoader for the first page. Pages come back through onInitSuccess, onLoadSuccess and
 * onLoadError. Pager listeners start playback on the settled page, stop it on detach, scale the
 * neighbouring pages and request the next page near the end. The fields currentVideo, videoView,
 * downloadButton and actionHelper hold the most recently bound or played item, and clicks, volume
 * and progress updates act on them.
 */
package com.jalmelio.wallpaper.part.home.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.google.gson.Gson;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import app.resourceids.dialog.ExitDialogChecker;
import com.jalmelio.share.pojo.SharePOJO;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.config.AppConfig;
import com.jalmelio.wallpaper.common.base.BaseSwipeActivity;
import com.jalmelio.wallpaper.common.util.CommonUtils;
import com.jalmelio.wallpaper.common.util.PreferenceHelper;
import com.jalmelio.wallpaper.part.home.presenter.VideoListLoader;
import com.jalmelio.wallpaper.part.home.adapter.adAdapter;
import com.jalmelio.wallpaper.part.home.bean.VideoBean;
import com.jalmelio.wallpaper.part.home.fragment.IMainVideoView;
import com.jalmelio.wallpaper.part.home.model.DetailModel;
import com.jalmelio.wallpaper.part.home.model.VideoModelFactory;
import com.jalmelio.wallpaper.part.home.pojo.DetailPOJO;
import com.jalmelio.wallpaper.part.home.view.MXDialog;
import com.jalmelio.wallpaper.part.preview.adapter.PreviewTagAdapter;
import com.jalmelio.wallpaper.part.preview.activity.IPreview;
import com.jalmelio.wallpaper.part.preview.control.PreviewActionHelper;
import com.jalmelio.wallpaper.part.preview.download.PreviewDownloadHelper;
import com.jalmelio.wallpaper.part.preview.widget.DownloadProgressButtonPreview;
import com.jalmelio.wallpaper.part.preview.widget.PreviewPopup;
import com.jalmelio.wallpaper.part.preview.widget.VideoLayout;
import com.jalmelio.wallpaper.part.search.activity.SearchActivity;
import com.jalmelio.wallpaper.part.search.view.FlowTagLayout;
import com.jalmelio.wallpaper.part.share.ShareActivity;
import com.jalmelio.wallpaper.util.Logger;
import com.jalmelio.wallpaper.util.ToastUtil;
import com.tencent.stat.StatService;
import com.prisanex.generalrefreshview.adapter.LoadMoreAdapter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

public class PreviewScrollActivity extends BaseSwipeActivity implements View.OnClickListener, IMainVideoView<VideoBean>
        , IPreview, LoadMoreAdapter.OnLoadMoreListener {
    /**
     * Tag passed to Logger for most debug output in this class.
     */
    private static String logTag = "dev";
    /**
     * PreferenceHelper key read by isVoiceOn; it defaults to false when unset, so voice starts
     * off.
     */
    private static String openVoiceKey = "open_voice";
    /**
     * Two-line labels shown under the voice button of live-wallpaper items, chosen by isVoiceOn.
     */
    private static String voiceOnText = "桌面声音\n已开启";
    private static String voiceOffText = "桌面声音\n已关闭";
    /**
     * Static, so it is shared by all instances; readIntent overwrites it on each launch before the
     * first page is requested.
     */
    private static String videoListUrl;
    /**
     * Layout of the item that last started playing; it stays null until the first playItemView,
     * and the attach listener only starts playback itself while it is still null.
     */
    private VideoLayout videoView;
    private PreviewActionHelper actionHelper;
    private TranslateAnimation bounceAnimation;
    private DetailModel detailModel;
    private AudioManager audioManager;
    /**
     * Fallback volume that applyVolume uses when the current music volume is 5 or lower.
     */
    private int defaultVolume;
    private int currentVolume;
    private PreviewPopup sharePopup;
    private AlertDialog exitDialog;
    /**
     * True during the 1500 ms after the first back press of the double-press exit.
     */
    private boolean exitPending = false;
    protected RecyclerViewPager viewPager;
    private VideoListLoader videoLoader;
    private SimpleDateFormat timeFormat;
    private int screenHeight;
    private int screenWidth;
    private adAdapter adapter;
    private DownloadProgressButtonPreview downloadButton;
    private ImageView shareButton;
    /**
     * Handle of the latest detail request; cancelDetailRequest disposes it before each new
     * request, so only the most recent request stays live.
     */
    private Disposable subscription = null;
    private Boolean isDetailLoading = false;
    private Boolean isLiveFromService = false;
    /**
     * Distance from the end of the list at which the next page is requested; see the attach
     * listener and onInitSuccess.
     */
    private int preloadOffset = 2;
    /**
     * Starts as an empty bean so it is non-null before readIntent runs; it is later replaced by
     * the intent extra and then by each played item's tag.
     */
    private VideoBean currentVideo = new VideoBean();

    /**
     * Lets only the first bound item show the preview_more hint.
     */
    private Boolean isFirstItem = true;

    /**
     * The order matters: initData reads the intent and builds the adapter before initPager uses
     * it, and the first page is requested only after both exist, because onInitSuccess writes into
     * the adapter.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(true);
        // Lowers Glide's memory budget while this page of full-screen videos is open.
        Glide.get(this).setMemoryCategory(MemoryCategory.LOW);
        setContentView(R.layout.activity_preview_scroll);

        //Android状态栏悬浮
        if (Build.VERSION.SDK_INT >= 19) {
            // Lets the pages draw under a translucent status bar on API 19 and above.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        screenWidth = CommonUtils.getScreenWidth(this);
        screenHeight = CommonUtils.getScreenHeight(this);
        initVolume();
        initData();
        initPager();
        videoLoader.loadFirstPage(videoListUrl);
    }

    /**
     * Starts playback for the page view that has settled. It bounces the preview_more hint and
     * returns early for view type 1001. It takes the VideoBean that bindVideo stored as the tag of
     * video_layout, makes it currentVideo, points videoView and downloadButton at this page, and
     * clicks its control image when the page is not already playing.
     */
    private void playItemView(View view) {
        if (view != null) {
            com.prisanex.generalrefreshview.adapter.BaseViewHolder holder =
                    (com.prisanex.generalrefreshview.adapter.BaseViewHolder) viewPager.a(view);
            RelativeLayout layout = (RelativeLayout) holder.getView(R.id.preview_more);
            // The bounce runs even for view type 1001, because it happens before the type check.
            shakeLayout(layout);
            int type = holder.getItemViewType();
            if (type == 1001) {
                return;
            }
            currentVideo = (VideoBean) holder.getView(R.id.video_layout).getTag();

            Logger.log(logTag,
                    "--startPlay- mVideoBean intent- : " + currentVideo.isLivePaper + " - mVi " + new Gson().toJson(currentVideo));
            if (holder != null) {
                downloadButton = (DownloadProgressButtonPreview) holder.getView(R.id.btn_download);
                videoView = (VideoLayout) holder.getView(R.id.video_layout);
                if (videoView != null && !videoView.isPlaying()) {
                    ImageView imageView = (ImageView) holder.getView(R.id.control_image);
                    // Undoes the 0.9 to 1.0 shrink applied in onScrolled, so the playing page is
                    // shown at full size.
                    view.setScaleX(1f);
                    view.setScaleY(1f);
                    imageView.performClick();
                    // Applies the volume 200 ms later, after the simulated click has had time to
                    // start the video.
                    new Handler().postDelayed(new Runnable() {
                        @Override public void run() {
                            applyVolume();
                        }
                    }, 200);
                }
            }
        }
    }

    /**
     * Restarts the single shared bounce animation on the layout, but only when that layout is
     * visible; resetting the animation first makes it begin again from its start position.
     */
    private void shakeLayout(RelativeLayout layout) {
        if (layout != null && layout.getVisibility() == View.VISIBLE) {
            bounceAnimation.reset();
            layout.clearAnimation();
            layout.setAnimation(bounceAnimation);
            bounceAnimation.start();
        }
    }

    /**
     * Fetches video details for one bound item and fills its tag row. Any earlier detail request
     * is cancelled first, so when several items bind quickly, only the last one's tags arrive. The
     * result is stored on the bean, and on currentVideo when it has none yet, because the share
     * click reads currentVideo.mDetailPOJO.
     */
    private void loadDetailTags(final String url, final FlowTagLayout tagLayout, final VideoBean bean) {
        cancelDetailRequest();
        detailModel.getDetail(url).b(new Function<DetailPOJO, DetailPOJO>() {
            // This Function returns its input unchanged.
            @Override public DetailPOJO apply(DetailPOJO detailPOJO) {
                final DetailPOJO detailPOJO1 = detailPOJO;
                return detailPOJO1;
            }
        }).a(new Observer<DetailPOJO>() {
            @Override public void onSubscribe(Disposable d) {
                // Keeps the disposable so the next call, or cancelDetailRequest, can cancel this
                // request.
                subscription = d;
            }

            @Override public void onNext(final DetailPOJO detailPOJO) {
                if (tagLayout != null && detailPOJO != null) {
                    if (detailPOJO.video != null) {
                        if (detailPOJO.video.tags != null) {
                            if (detailPOJO.video.tags.size() > 0) {
                                PreviewTagAdapter adapter = new PreviewTagAdapter(PreviewScrollActivity.this);
                                tagLayout.setAdapter(adapter);
                                int size = detailPOJO.video.tags.size();
                                // Shows at most three tags: with 5 tags, the sublist covers
                                // indices 0 to 2; with 2 tags, it covers both.
                                adapter.setTags(new ArrayList<>(detailPOJO.video.tags.subList(0, size < 3 ? size : 3)));
                                if (currentVideo != null && currentVideo.mDetailPOJO == null) {
                                    currentVideo.mDetailPOJO = detailPOJO;
                                }

                                bean.mDetailPOJO = detailPOJO;

                                tagLayout.setOnTagClickListener(new FlowTagLayout.OnTagClickListener() {
                                    // pos indexes the full tag list, which matches what is
                                    // displayed because the shown tags are the first three in
                                    // order.
                                    @Override public void onTagClick(FlowTagLayout layout, View view, int pos) {
                                        Properties properties = new Properties();
                                        properties.setProperty("type", "video");
                                        StatService.trackCustomKVEvent(PreviewScrollActivity.this, "resource_detailtag_click",
                                                properties);
                                        Intent intent = new Intent(PreviewScrollActivity.this, SearchActivity.class);
                                        intent.putExtra("from", "detailtag");
                                        intent.putExtra("tag", detailPOJO.video.tags.get(pos));
                                        startActivity(intent);
                                    }
                                });
                            }
                        }
                    }
                }
            }

            // Errors are ignored, so the tag row stays empty and isDetailLoading is not reset.
            @Override public void onError(Throwable throwable) {
            }

            @Override public void onComplete() {
                isDetailLoading = false;
            }
        });
    }

    private MXDialog createMxDialog(Context context) {
        MXDialog dialog = new MXDialog(context).dialog1();
        return dialog;
    }

    /**
     * Reads the launch extras. The "from" value LIVE_PAPER_SERVICE marks a launch from the
     * live-wallpaper service, which treats the video as local and fully downloaded, hides the back
     * view and changes back-press handling. The list URL is taken from the bean's listUrl when it
     * is non-empty; otherwise AppConfig supplies it.
     */
    private void readIntent(Intent intent) {
        String from = intent.getStringExtra("from");
        if (!TextUtils.isEmpty(from) && from.equals("LIVE_PAPER_SERVICE")) {
            isLiveFromService = true;
        }
        currentVideo = intent.getParcelableExtra("video");
        Logger.log(logTag,
                "--- mVideoBean intent- : " + currentVideo.isLivePaper + " - mVi " + new Gson().toJson(currentVideo));
        if (isLiveFromService) {
            currentVideo.isLocal = true;
            currentVideo.isDownFinish = true;
        }

        if (currentVideo != null && currentVideo.listUrl != null && !TextUtils.isEmpty(currentVideo.listUrl)) {
            videoListUrl = currentVideo.listUrl;
        } else {
            videoListUrl = AppConfig.getVideoListUrl();
        }
    }

    private void initVolume() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The maximum volume is multiplied by 0, so this is always 0; the check below then sets 6.
        // For example, a maximum of 15 gives 0, which becomes 6.
        defaultVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0;
        if (defaultVolume <= 5) {
            defaultVolume = 6;
        }
    }

    /**
     * The animation is created before anything can call shakeLayout, and the intent is parsed
     * before the adapter, because bindVideo reads isLiveFromService.
     */
    private void initData() {
        initAnimation();
        parseIntent();
        detailModel = VideoModelFactory.getDetailModel();
        timeFormat = new SimpleDateFormat("mm:ss", Locale.CHINA);
        videoLoader = new VideoListLoader(this);
        videoLoader.setLoadType(1);
        actionHelper = new PreviewActionHelper(this);
        adapter = new adAdapter(this, R.layout.activity_preview_item, "YOUR_AD_PLACEMENT_ID") {
            // Every non-ad item is a VideoBean and is bound by bindVideo.
            @Override protected void convert(com.prisanex.generalrefreshview.adapter.BaseViewHolder holder, Object o, int position) {
                VideoBean bean = (VideoBean) o;
                bindVideo(holder, bean, position);
            }

            @Override protected void onAdBindViewHolder(com.prisanex.generalrefreshview.adapter.BaseViewHolder holder, int position) {
                holder.getView(R.id.back_view).setOnClickListener(PreviewScrollActivity.this);
            }

            // Binds one video page. The bean is stored as the tag of video_layout so playItemView
            // can find it later. downloadButton, shareButton and actionHelper are reassigned on
            // every bind, so between plays they point at the last bound page, which may be a
            // preloaded neighbour rather than the visible one.
            protected void bindVideo(com.prisanex.generalrefreshview.adapter.BaseViewHolder holder, final VideoBean obj, int position) {
                if (isLiveFromService) {
                    holder.setVisible(R.id.back_view, false);
                } else {

                    holder.getView(R.id.back_view).setOnClickListener(PreviewScrollActivity.this);
                }
                obj.iswallpaper = false;
                holder.setTag(R.id.video_layout, obj);

                // Builds "title   （size）" with the size part only when size > 0. The first span
                // styles the title; the second styles the rest. With the title "Sea", the spans
                // are 0 to 3 and 3 to the end; a null title gives an empty first span.
                String text = obj.title != null ? obj.title : "";
                text = text + (obj.size > 0 ?
                        "   （" + com.jalmelio.wallpaper.setting.util.FileSizeUtil.format(obj.size) + "）" : "");
                SpannableString spannableView = new SpannableString(text);
                spannableView.setSpan(
                        new TextAppearanceSpan(PreviewScrollActivity.this, R.style.VideoNameScrollStyle), 0,
                        obj.title != null ? obj.title.length() : 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableView.setSpan(
                        new TextAppearanceSpan(PreviewScrollActivity.this, R.style.VideoSizeScrollStyle),
                        obj.title != null ? obj.title.length() : 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                holder.setText(R.id.video_title, spannableView);
                VideoLayout videoLayout = (VideoLayout) holder.getView(R.id.video_layout);
                downloadButton = (DownloadProgressButtonPreview) holder.getView(R.id.btn_download);
                videoLayout.setIPreview(PreviewScrollActivity.this);
                videoLayout.setVideo(PreviewScrollActivity.this, obj);
                downloadButton.bind(obj, "detail");
                downloadButton.setOnClickListener(PreviewScrollActivity.this);
                shareButton = (ImageView) holder.getView(R.id.video_share);
                shareButton.setOnClickListener(PreviewScrollActivity.this);
                actionHelper = new PreviewActionHelper(PreviewScrollActivity.this);
                actionHelper.bind(PreviewScrollActivity.this, obj, "detail");
                // Holders are recycled, so later binds explicitly hide the hint that the first
                // item showed.
                if (isFirstItem) {
                    holder.getView(R.id.preview_more).setVisibility(View.VISIBLE);
                    holder.getView(R.id.preview_more).setOnClickListener(PreviewScrollActivity.this);
                    isFirstItem = false;
                } else {
                    if (holder.getView(R.id.preview_more).getVisibility() == View.VISIBLE) {
                        holder.getView(R.id.preview_more).setVisibility(View.GONE);
                    }
                }
                // The share icon is shown only when the bean carries a non-empty share URL.
                if (obj != null && obj.share != null && obj.share.url != null && obj.share.url.length() > 0) {
                    shareButton.setVisibility(View.VISIBLE);
                } else {
                    shareButton.setVisibility(View.GONE);
                }
                FlowTagLayout tagLayout = (FlowTagLayout) holder.getView(R.id.detaltags);
                // Each bind with a non-empty resid starts a detail request, which cancels the
                // previous one.
                if (obj != null && obj.resid != null && obj.resid.length() > 0) {
                    String detaltagsurl = "https://wallpaper.example/v3/json.php?do=Video.Detail&id=" + obj.resid;
                    PreviewScrollActivity.this.loadDetailTags(detaltagsurl, tagLayout, obj);
                }
                // Live-wallpaper items swap the title and tags for the voice control, whose icon
                // and label reflect the stored preference.
                if (obj.isLivePaper) {
                    holder.getView(R.id.video_title).setVisibility(View.GONE);
                    holder.getView(R.id.preview_tags).setVisibility(View.GONE);
                    holder.getView(R.id.preview_voice).setVisibility(View.VISIBLE);
                    ImageView voice_btn_id = (ImageView) holder.getView(R.id.voice_btn_id);
                    TextView voice_title_tv = (TextView) holder.getView(R.id.voice_title);
                    voice_btn_id.setOnClickListener(PreviewScrollActivity.this);
                    voice_btn_id.setImageResource(isVoiceOn() ? R.drawable.voice_opening : R.drawable.voice_closeing);
                    voice_title_tv.setText(isVoiceOn() ? voiceOnText : voiceOffText);
                } else {
                    holder.getView(R.id.video_title).setVisibility(View.VISIBLE);
                    holder.getView(R.id.preview_tags).setVisibility(View.VISIBLE);
                    holder.getView(R.id.preview_voice).setVisibility(View.GONE);
                }
            }
        };

        adapter.INIT_FIRST_AD_POSITION = 3;
        adapter.ITEMS_PER_AD = 3;
        adapter.adNumPre = 4;

        // Ad views take the full screen width and wrap their content vertically.
        adapter.setAdSize(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        adapter.setLoadMoreView(new com.prisanex.generalrefreshview.adapter.CommonLoadMoreView(this));

    }

    private void initAnimation() {
        // Moves the view vertically from -20 to +20 pixels over 500 ms, then reverses, repeating
        // forever, so the hint bobs up and down.
        bounceAnimation = new TranslateAnimation(0, 0, -20, 20);
        bounceAnimation.setDuration(500);
        bounceAnimation.setRepeatCount(TranslateAnimation.INFINITE);
        bounceAnimation.setRepeatMode(Animation.REVERSE);
    }

    private void parseIntent() {
        readIntent(getIntent());
    }

    /**
     * Sets the music stream volume for the current video. A current level of 5 or lower is raised
     * to defaultVolume; for example, 3 becomes 6. A live-wallpaper item gets that volume only when
     * voice is on and 0 otherwise, while other items always get it. Flags 0 means no system volume
     * UI is shown.
     */
    private void applyVolume() {
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (currentVolume <= 5) {
            currentVolume = defaultVolume;
        }

        Logger.log(logTag, "---setVolumen mVideoBean intent- : "
                + currentVideo.isLivePaper + " - mVi " + new Gson().toJson(currentVideo));
        if (currentVideo.isLivePaper) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, isVoiceOn() ? currentVolume : 0, 0);
        } else {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
        }
    }

    /**
     * The voice preference defaults to off when it has never been saved.
     */
    private boolean isVoiceOn() {
        return PreferenceHelper.getInstance(this)
                .getBoolean(openVoiceKey, false);
    }

    /**
     * Acts on the download button of the current page: 1 shows progress with the size, 3 shows
     * failure, and 0 resets it to currentVideo; any other value does nothing.
     */
    @Override public void updateProgress(int percent, float size) {
        if (percent == 1) {
            downloadButton.setProgress("下载：", size);
        } else if (percent == 3) {
            downloadButton.showFailed();
        } else if (percent == 0) {
            downloadButton.reset(currentVideo);
        }
    }

    /**
     * Builds the exit confirmation used by service launches. Back-key down dismisses the dialog,
     * and the search key is consumed. Confirming calls finishAll and finish; cancelling only
     * dismisses. The dialog is shown 200 ms after the call.
     */
    public void showExitDialog(Context context) {
        final MXDialog dialog1 = createMxDialog(this);
        if (dialog1 != null) {
            dialog1.titleTV.setText("退出应用");
            dialog1.setCanceledOnTouchOutside(false);
            dialog1.setCancelable(true);
            dialog1.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

                        dialog.dismiss();
                    }

                    if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                        return true;
                    }

                    return false;
                }
            });

            dialog1.seemoretime.setText("确定");
            dialog1.okBtn.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    dialog1.dismiss();

                    BaseSwipeActivity.finishAll();
                    finish();
                    BaseSwipeActivity.finishAll();
                }
            });
            dialog1.cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    dialog1.dismiss();
                }
            });
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    dialog1.show();
                }
            }, 200);
        }
    }

    /**
     * Configures the vertical single-page pager and its listeners. Attaching a child may trigger
     * paging and, before any video has played, starts playback. Idle scroll plays the settled
     * page, detaching stops playback, scrolling scales the children, and layout changes pre-shrink
     * the neighbours.
     */
    protected void initPager() {
        viewPager = (RecyclerViewPager) findViewById(R.id.viewpager);
        viewPager.setSinglePageFling(true);
        final String from = getIntent().getStringExtra("from");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        viewPager.setTriggerOffset(0.15f);
        viewPager.setFlingFactor(0.25f);
        viewPager.setLayoutManager(layoutManager);
        viewPager.setHasFixedSize(true);
        viewPager.setLongClickable(true);

        viewPager.a(new RecyclerView.OnChildAttachStateChangeListener() {
            private int position = 0;

            @Override public void onChildViewAttachedToWindow(View view) {
                com.prisanex.generalrefreshview.adapter.BaseViewHolder holder =
                        (com.prisanex.generalrefreshview.adapter.BaseViewHolder) viewPager.a(view);
                // Adds 1 to the current position. With 10 items and current position 7, the value
                // 8 equals 10 - 2, so the next page is requested; with 2 or fewer items, it is
                // always requested.
                position = viewPager.getCurrentPosition() + 1;
                if ((position == adapter.getListItemCount() - preloadOffset) || (adapter.getListItemCount()
                        <= preloadOffset)) {
                    Logger.log("dev", "moreLoad---2");
                    new Handler().postDelayed(new Runnable() {
                        @Override public void run() {
                            onLoadMore();
                        }
                    }, 200);
                }
                int type = holder.getItemViewType();
                if (type == 1001) {
                    return;
                }
                // After the first play, videoView is non-null, so later playback starts only from
                // the idle-scroll listener.
                if (videoView == null) {
                    playItemView(view);
                }
                final int adapterPosition = holder.getAdapterPosition();

                // Statistics run 10 ms later, so they stay out of the attach callback; a timed
                // event begins here and ends on detach.
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        Properties properties = new Properties();
                        properties.setProperty("position", "" + adapterPosition);
                        properties.setProperty("from", from);
                        StatService.trackCustomKVEvent(PreviewScrollActivity.this, "preview_detail_scroll", properties);
                        Properties properties1 = new Properties();
                        properties1.setProperty("from", from);
                        StatService.trackCustomBeginKVEvent(PreviewScrollActivity.this, "preview_detail_time_len",
                                properties1);
                    }
                }, 10);
            }

            @Override public void onChildViewDetachedFromWindow(final View view) {
                // The detached page is handled 10 ms later: its playback stops if running, its
                // download button is detached, and the timed event ends. Pages of view type 1001
                // are skipped.
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        com.prisanex.generalrefreshview.adapter.BaseViewHolder holder =
                                (com.prisanex.generalrefreshview.adapter.BaseViewHolder) viewPager.a(view);
                        int type = holder.getItemViewType();
                        if (type == 1001) {
                            return;
                        }
                        VideoLayout vBlockMovieLayout = (VideoLayout) holder.getView(R.id.video_layout);
                        DownloadProgressButtonPreview downloadButton =
                                (DownloadProgressButtonPreview) holder.getView(R.id.btn_download);
                        if (vBlockMovieLayout.isPlaying()) {
                            vBlockMovieLayout.stop();
                        }
                        downloadButton.onDetached();
                        Properties properties = new Properties();
                        properties.setProperty("from", from);
                        StatService.trackCustomEndKVEvent(PreviewScrollActivity.this, "preview_detail_time_len",
                                properties);
                    }
                }, 10);
            }
        });

        viewPager.a(new RecyclerView.OnScrollListener() {
            @Override public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                Logger.log("dev", " -- stateChanged " + newState + "--- " + viewPager.getCurrentPosition());
                // 0 is RecyclerView.SCROLL_STATE_IDLE, so playback starts only once the fling has
                // settled, on the child matching the current position.
                if (newState == 0) {
                    final int childCount2 = viewPager.getChildCount();
                    for (int j = 0; j < childCount2; j++) {
                        final View childAt2 = recyclerView.getChildAt(j);
                        if (viewPager.getCurrentPosition() == recyclerView.e(childAt2)) {
                            playItemView(childAt2);
                        }
                    }
                }
            }

            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int childCount = viewPager.getChildCount();
                if (childCount > 0) {
                    int itemWidth = viewPager.getChildAt(0).getWidth();
                    int parentWidth = viewPager.getWidth();
                    // Half the horizontal gap between the pager and its child is used as the
                    // vertical threshold. With a pager 1080 wide and a child 1000 wide, the
                    // threshold is 40.
                    int static_lr_padding = (parentWidth - itemWidth) / 2;
                    for (int i = 0; i < childCount; i++) {
                        View child = recyclerView.getChildAt(i);
                        if (child.getTop() <= static_lr_padding) {
                            // A child above the threshold shrinks as it leaves the top. With
                            // threshold 40, top -960 and height 1920, f = 1000/1920 ≈ 0.52 and the
                            // scale is about 0.948; f is capped at 1, so the scale stays at 0.9 or
                            // above.
                            float f = static_lr_padding - child.getTop() >= child.getHeight() ? 1.0f
                                    : (static_lr_padding - child.getTop()) * 1.0f / child.getHeight();
                            float scale = 1 - f * 0.1f;
                            child.setScaleX(scale);
                            child.setScaleY(scale);
                        } else if (child.getTop() > recyclerView.getHeight() - static_lr_padding) {
                            child.setScaleX(0.9f);
                            child.setScaleY(0.9f);
                        } else {
                            float f = (recyclerView.getHeight() - static_lr_padding - child.getTop()) * 1.0f
                                    / child.getHeight();
                            float scale = 0.9f + f * 0.1f;
                            child.setScaleX(scale);
                            child.setScaleY(scale);
                        }
                    }
                }
            }
        });

        viewPager.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                    int oldRight, int oldBottom) {
                // Pre-shrinks the neighbours vertically after layout: only the second child when
                // there are fewer than three, otherwise the first and third, leaving the middle
                // page at full height.
                if (viewPager.getChildCount() < 3) {
                    if (viewPager.getChildAt(1) != null) {
                        viewPager.getChildAt(1).setScaleY(0.9f);
                    }
                } else {
                    if (viewPager.getChildAt(0) != null) {
                        viewPager.getChildAt(0).setScaleY(0.9f);
                    }
                    if (viewPager.getChildAt(2) != null) {
                        viewPager.getChildAt(2).setScaleY(0.9f);
                    }
                }
            }
        });

        // Only logs page changes.
        viewPager.a(new RecyclerViewPager.a() {
            @Override public void a(int oldPosition, int newPosition) {
                Logger.log("dev", oldPosition + " ---- " + newPosition);
            }
        });
    }

    /**
     * cancel loading details json data
     */
    public void cancelDetailRequest() {
        // Does nothing when no request has been made or it is already disposed.
        if (subscription != null) {
            if (!subscription.isDisposed()) {
                subscription.dispose();
                Logger.log("mytest", "duration=========pageEventInit====eeee==");
            }
        }
    }

    @Override
    public void showQuitDialog() {
        // Built once and cached; later calls show the same dialog. Confirming finishes only this
        // activity.
        if (exitDialog == null) {
            exitDialog = new AlertDialog.Builder(this).setTitle("提示")
                    .setMessage("退出会暂停下载哦!")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PreviewScrollActivity.this.finish();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        } else {
            exitDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 is handled, and only when CommonUtils.isLiveWallpaperSet returns
        // true.
        if (requestCode == 0) {
            if (CommonUtils.isLiveWallpaperSet(this)) {
                PreviewDownloadHelper.onWallpaperResult(this);
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Normal launches hand back handling to actionHelper, which is the one from the last bind.
        // Service launches either show the exit dialog, when ExitDialogChecker.shouldShowExit
        // returns true, or use the double press: the first press shows a toast and arms
        // exitPending for 1500 ms, and a second press within that window closes every activity.
        if (!isLiveFromService) {
            actionHelper.handleBackPressed(this);
        } else {
            if (ExitDialogChecker.shouldShowExit(this)) {
                showExitDialog(this);
            } else if (!exitPending) {
                exitPending = true;
                ToastUtil.show(this, getString(R.string.click_again_exit));
                io.reactivex.e_2.a(1500L, TimeUnit.MILLISECONDS)
                        .a(new Consumer<Long>() {
                            @Override public void accept(Long aLong) {
                                exitPending = false;
                            }
                        });
            } else {
                finishAll();

                BaseSwipeActivity.finishAll();
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_view:
                onBackPressed();
                break;
            case R.id.video_share:
            case R.id.share_now:
                if (sharePopup != null && sharePopup.isShowing()) {
                    sharePopup.dismiss();
                }
                // Sharing needs the detail data that loadDetailTags stored on currentVideo.
                // Without a preview image or a non-empty share URL in it, a toast is shown
                // instead.
                DetailPOJO detailPOJO = currentVideo.mDetailPOJO;
                if (currentVideo.preview != null && detailPOJO != null && detailPOJO.video != null
                        && (detailPOJO.video.share != null) && (detailPOJO.video.share.url != null) && (detailPOJO.video.share.url.length() > 0)) {
                    SharePOJO sharePOJO = new SharePOJO("示例视频壁纸", "", "天啦撸！手机壁纸竟能如此炫酷！", currentVideo.preview, null,
                            detailPOJO.video.share.url, "false");
                    Intent intent = new Intent(PreviewScrollActivity.this, ShareActivity.class);
                    intent.putExtra("SHAREPOJO", sharePOJO);
                    startActivity(intent);
                } else {
                    ToastUtil.show(PreviewScrollActivity.this, "接口没给，截个屏，分享给大家吧");
                }
                break;
            case R.id.btn_download:
                downloadButton.onClick(v);
                break;
            case R.id.preview_more:
                // Scrolls to the next page; a value past the item count is clamped to the count.
                // With 5 items and current position 4, next is 5, which is not above 5, so the
                // pager moves to 5.
                int next = viewPager.getCurrentPosition() + 1;
                if (next > adapter.getListItemCount()) {
                    viewPager.a(adapter.getListItemCount());
                } else {
                    viewPager.a(next);
                }
                break;
            case R.id.voice_btn_id:
                ImageView imageView1 = (ImageView) v;
                // The icon flips from the preference value read before setVoiceOpen. The label
                // below re-reads the preference after setVoiceOpen and applyVolume, so it shows
                // whatever is stored by then.
                imageView1.setImageResource(isVoiceOn() ? R.drawable.voice_closeing : R.drawable.voice_opening);
                downloadButton.setVoiceOpen(!isVoiceOn());
                applyVolume();
                TextView voice_title_tv = (TextView) findViewById(R.id.voice_title);
                if (voice_title_tv != null) {
                    voice_title_tv.setText(isVoiceOn() ? voiceOnText : voiceOffText);
                }
                break;
        }
    }

    private View.OnClickListener logClickListener = new View.OnClickListener() {
        @Override public void onClick(View view) {
            Logger.log("dev", "----preive click");
        }
    };

    /**
     * The first batch, while the adapter is empty, locates the launching video by URL. Service
     * launches compare the local video URL and mark the match as live wallpaper. When there is no
     * match, the video is inserted at index 0, where the pager starts, and no scroll happens. When
     * there is a match, the pager scrolls to it. Later batches are appended.
     */
    @Override public void onInitSuccess(ArrayList<VideoBean> data) {
        Logger.log("dev", "-----" + data.size() + " ---list " + adapter.getListItemCount());
        if (adapter.getListItemCount() <= 0) {
            int position = -1;
            if (currentVideo != null && currentVideo.url != null && !TextUtils.isEmpty(currentVideo.url)) {
                for (int i = 0; i < data.size(); i++) {
                    VideoBean obj = data.get(i);
                    String url = "";
                    if (isLiveFromService) {
                        url = CommonUtils.getLocalVideoUrl(obj);
                    } else {
                        url = obj.url;
                    }
                    if (obj != null && !TextUtils.isEmpty(url) && url.equals(currentVideo.url)) {
                        position = i;
                        if (isLiveFromService) {
                            obj.isLivePaper = true;
                        }
                        break;
                    }
                }

                if (position == -1) {
                    data.add(0, currentVideo);
                }
            }
            Logger.log("dev", "data--" + data);
            // The list size is captured after any insertion, so the preload check uses the final
            // count.
            int tempPosition = position;
            int tempSize = data.size();
            adapter.setData(data);
            adapter.setOnLoadMoreListener(this);
            // The adapter is attached only once; later data goes through setData and addData.
            if (viewPager.getAdapter() == null) {
                viewPager.setAdapter(adapter);
            }
            if (tempPosition != -1) {
                viewPager.a(position);
                // Preloads when the match is near the end: with 20 items and a match at 18, 19 ≥
                // 18 triggers the next page.
                if (position + 1 >= tempSize - preloadOffset) {
                    Logger.log("dev", "moreLoad---1");
                    new Handler().postDelayed(new Runnable() {
                        @Override public void run() {
                            onLoadMore();
                        }
                    }, 200);
                }
            }
        } else {
            adapter.addData(data);
        }
    }

    @Override
    public void onInitError() {

    }

    @Override
    public void onDestroy() {
        // The loader is released first; the exceptions caught below make sure super.onDestroy
        // still runs even when no item was ever bound or played.
        videoLoader.release();
        try {
            if (videoView != null) {
                videoView.stop();
            }
            downloadButton.release();
            adapter.onDestroy();
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses and resumes only the last played layout; other bound pages are not touched.
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.resume();
        }
    }

    /**
     * Shows the loading footer, then asks the loader for the next page; the result arrives in
     * onLoadSuccess or onLoadError.
     */
    @Override public void onLoadMore() {
        adapter.showLoadMoreLoading();
        videoLoader.loadNextPage();
    }

    /**
     * Restarts with the new intent, so the new instance re-runs readIntent and overwrites the
     * static list URL.
     */
    @Override protected void onNewIntent(Intent intent) {
        finish();
        startActivity(intent);
    }

    @Override public void onLoadSuccess(ArrayList<VideoBean> data) {
        Logger.log("dev", "----load data success" + data);
        adapter.addData(data);
        // Every successful page is followed by the end-of-load footer.
        adapter.showLoadMoreEnd();
    }

    @Override public void onLoadError(String errorInfo) {
        // Shows a retry footer carrying the loader's error text.
        adapter.showLoadMoreRetry(errorInfo);
    }
}
