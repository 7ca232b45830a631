/*
 * Shows one video passed in the launching intent's "video" extra: it plays it in a preview widget,
 * binds a download button, and asynchronously fetches detail data that fills a tag list and
 * supplies the share link. The detail request runs as an RxJava stream, and its Disposable is kept
 * so a new request or onDestroy can cancel the one in flight. Download progress comes back through
 * onDownloadStateChanged and is drawn on the button. A broadcast receiver, registered in onCreate
 * and unregistered in onDestroy, closes the screen once a video has been applied. Back navigation
 * is left to the presenter.
 */
package com.jalmelio.wallpaper.part.preview.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jalmelio.share.pojo.SharePOJO;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.common.base.BaseSwipeActivity;
import com.jalmelio.wallpaper.permission.WallpaperHelper;
import com.jalmelio.wallpaper.part.home.bean.VideoBean;
import com.jalmelio.wallpaper.part.home.model.DetailModel;
import com.jalmelio.wallpaper.part.home.model.DetailModelImpl;
import com.jalmelio.wallpaper.part.home.pojo.DetailPOJO;
import com.jalmelio.wallpaper.part.preview.widget.BaseDialog;
import com.jalmelio.wallpaper.part.preview.widget.DownloadProgressButton;
import com.jalmelio.wallpaper.part.preview.widget.PreviewVideoView;
import com.jalmelio.wallpaper.part.search.activity.SearchActivity;
import com.jalmelio.wallpaper.part.search.view.FlowTagLayout;
import com.jalmelio.wallpaper.part.share.ShareActivity;
import com.jalmelio.wallpaper.util.ToastUtil;
import com.jalmelio.wallpaper.preview.adapter.TextListAdapter;
import com.jalmelio.wallpaper.preview.check.VideoPreviewPresenter;
import com.jalmelio.wallpaper.video.local.WallpaperApplier;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.Properties;

/**
 * 视频详情界面
 */

public class PreviewActivity extends BaseSwipeActivity implements DownloadStateListener, View.OnClickListener {
    /**
     * Must be present in the intent, because onCreate reads its title before any of the later null
     * checks.
     */
    private VideoBean video;
    private DownloadProgressButton downloadButton;
    private VideoPreviewPresenter presenter;
    private BaseDialog shareDialog;
    private DetailModel detailModel;
    private FlowTagLayout tagLayout;
    private Boolean loading = false;
    private AlertDialog exitDialog;
    /**
     * Set only when a detail response carries at least one tag; sharing reads its share url, so
     * until then sharing falls back to the toast.
     */
    private DetailPOJO detail;
    /**
     * Captured in onSubscribe so cancelDetailRequest can dispose a request that is still running.
     */
    private Disposable detailSubscription = null;
    private ImageView shareButton;
    private VideoAppliedReceiver videoAppliedReceiver;

    private PreviewVideoView previewWidget;

    /**
     * Closes the screen through the activity's back handling, so closing still goes through
     * presenter.close rather than a plain finish.
     */
    private class VideoAppliedReceiver extends BroadcastReceiver {
        private Activity activity;

        VideoAppliedReceiver(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any intent with another action is ignored.
            if (!"action_video_applied".equals(intent.getAction())) return;

            activity.onBackPressed();
        }
    }
    /**
     * Cancels any earlier request first, so only the latest response can change the tag list or
     * detail.
     */
    private void loadVideoDetail(String url) {
        cancelDetailRequest();

        detailModel.loadDetail(url)
                .map(new Function<DetailPOJO, DetailPOJO>() {
                    @Override
                    public DetailPOJO apply(DetailPOJO detailPOJO) throws Exception {
                        return detailPOJO;
                    }
                })
                .subscribe(new Observer<DetailPOJO>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        detailSubscription = d;
                    }

                    @Override
                    public void onNext(final DetailPOJO detail) {
                        // A response with no tags leaves the tag layout empty and detail
                        // unchanged.
                        if (detail != null && detail.video != null && detail.video.tags != null && detail.video.tags.size() > 0) {
                            TextListAdapter mAdapter=new TextListAdapter(PreviewActivity.this);
                            tagLayout.setAdapter(mAdapter);
                            mAdapter.setItems(detail.video.tags);
                            PreviewActivity.this.detail=detail;
                            tagLayout.setOnTagClickListener(new FlowTagLayout.OnTagClickListener() {
                                @Override
                                public void onTagClick(FlowTagLayout parent, View view, int position) {
                                    Properties properties = new Properties();
                                    properties.setProperty("type","video");
                                    Intent intent = new Intent(PreviewActivity.this, SearchActivity.class);
                                    intent.putExtra("from", "detailtag");
                                    // The position indexes the same tag list given to the adapter,
                                    // so a tap on the third tag searches for tags.get(2).
                                    intent.putExtra("tag", detail.video.tags.get(position));
                                    startActivity(intent);
                                    // Finishing after starting the search keeps this preview off
                                    // the back stack.
                                    finish();
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        // Cleared only on completion; onError leaves the flag as it is.
                        loading = false;
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portrait is forced only on API 24 and below; newer devices keep the manifest or system
        // orientation.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_video_preview);
        setSwipeBackEnabled(true);

        // 沉浸式状态栏处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        int screenWidth = WallpaperHelper.getScreenWidth(this);
        // The swipe-back edge covers 40% of the width, e.g. 1080 px gives an edge of 432 px.
        setSwipeEdgeSize((int) (screenWidth * 0.4f));

        presenter = new VideoPreviewPresenter(this);

        video = getIntent().getParcelableExtra("video");
        previewWidget = (PreviewVideoView) findViewById(R.id.widget_preview);
        previewWidget.setIPreview(this);

        TextView titleText = (TextView) findViewById(R.id.txtVideoTitle);
        titleText.setText(video.title);

        findViewById(R.id.imgBack).setOnClickListener(this);

        downloadButton = ((DownloadProgressButton) findViewById(R.id.btnDownload));
        // Cleared before bindData so the button starts in its non-wallpaper state for this screen.
        video.iswallpaper=false;
        downloadButton.bindData(video,"detail");
        downloadButton.setOnClickListener(this);

        shareButton = (ImageView) findViewById(R.id.imgShare);
        shareButton.setOnClickListener(this);

        // The presenter checks for a local copy of this video under the "detail" source, which can
        // drive the button through onDownloadStateChanged.
        presenter.checkLocalVideo(this, video,"detail");
        previewWidget.bindVideo(this, video);
        // Visibility depends on the intent's video only, while the share action itself needs the
        // url from the detail response.
        shareButton.setVisibility(video != null && video.share != null && video.share.url != null && video.share.url.length() > 0 ? View.VISIBLE : View.GONE);

        tagLayout=findViewById(R.id.tagLayout);

        detailModel=DetailModelImpl.create();
        findViewById(R.id.btnSet).setOnClickListener(this);
        // The detail request is made only when the video has a non-empty resid; otherwise no tags
        // are shown.
        if (video != null && !TextUtils.isEmpty(video.resid)) {
            String url = "https://api.example/v3/json.php?do=Video.Detail&id=" + video.resid;
            loadVideoDetail(url);
        }
        videoAppliedReceiver = new VideoAppliedReceiver(this); // 视频设置成功广播
        registerReceiver(videoAppliedReceiver, new IntentFilter("action_video_applied"));
    }

    @Override
    protected void onDestroy() {
        // The receiver and the request are released before super.onDestroy, and the widget and
        // button after it.
        unregisterReceiver(videoAppliedReceiver);
        cancelDetailRequest();
        super.onDestroy();
        previewWidget.destroy();
        downloadButton.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback follows the activity lifecycle: paused here and resumed in onResume.
        previewWidget.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        previewWidget.resume();
    }

    @Override
    public void onDownloadStateChanged(int what, float progress) {
        // Code 1 updates progress, 3 shows the applied state and 0 shows the file size; any other
        // code is ignored.
        if (what == 1) {
            downloadButton.updateProgress("下载：", progress);
        } else if (what == 3) {
            downloadButton.showApplied();
        } else if (what == 0) {
            downloadButton.setSizeText(video);
        }
    }

    @Override
    public void onCloseDuringDownload() {
        // The dialog is built once and reused on later calls.
        if (exitDialog == null) {
            exitDialog = new AlertDialog.Builder(PreviewActivity.this)
                    .setTitle("提示")
                    .setMessage("退出会暂停下载哦!")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Confirming closes the screen; cancel only dismisses the dialog.
                            finish();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        } else {
            exitDialog.show();
        }
    }

    public void cancelDetailRequest() {
        // Disposes only a live subscription, so repeated calls do nothing.
        if (detailSubscription != null && !detailSubscription.isDisposed()) {
            detailSubscription.dispose();
            Log.i("mytest","duration=========pageEventInit====eeee==");
        }
    }

    @Override
    public void finish() {
        // Done in finish so every exit path, including the tag click and the exit dialog, disposes
        // the presenter.
        presenter.dispose();
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 0 is handled, and the toast appears only if a live wallpaper is active
        // on return.
        if (requestCode != 0) return;
        if (WallpaperHelper.isLiveWallpaperActive(this)) {
            WallpaperApplier.showAppliedToast(this);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so whether and how the screen closes is decided by
        // presenter.close.
        presenter.close(this);
    }

    @Override
    public void onClick(View view) {
        Properties properties = new Properties();
        switch (view.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.btnDownload:
                downloadButton.onClick(view);
                break;
            case R.id.btnSet:
                // performClick runs this same listener, so after the mode is set to 1 the click is
                // forwarded to downloadButton.onClick through the btnDownload case.
                downloadButton.setMode(1);
                downloadButton.performClick();
                break;
            case R.id.imgShare:
            case R.id.imgshare_top:
                // Any open share dialog is dismissed before a new share is started.
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
                properties.setProperty("type", "video");
                // Sharing needs both the intent video's preview and a non-empty share url from the
                // detail response; otherwise the toast is shown.
                if (video.preview != null &&detail!=null&& detail.video != null && detail.video.share != null && detail.video.share.url != null && detail.video.share.url.length() > 0) {
                    SharePOJO sharePOJO = new SharePOJO("蓝鲸视频壁纸", "天啦撸！手机壁纸竟能如此炫酷！", video.preview, null, detail.video.share.url);
                    Intent intent = new Intent(this, ShareActivity.class);
                    intent.putExtra("SHAREPOJO", sharePOJO);
                    startActivity(intent);
                } else {
                    ToastUtil.showShortToast(this, "接口没给，截个屏，分享给大家吧");
                }

                break;

        }
    }
}
