/*
 * Shows one video wallpaper taken from the "video" intent extra, with a playable preview, a title,
 * a download button, a share button and a tag list. On creation it shows tags from the detail
 * already carried in the bean. It then requests the wallpaper detail by resid. That response
 * replaces the tags and, when it names both a themeid and a shareDown, starts a second request for
 * the theme, whose arrival reveals a theme icon. Both requests keep their subscription in the one
 * disposable field, so each new request cancels whichever is still pending, and onDestroy cancels
 * the last one.
 */
package com.jalmelio.wallpaper.part.preview.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.jalmelio.share.pojo.SharePOJO;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.StoragePaths;
import com.jalmelio.wallpaper.cache.LivePaperCache;
import com.jalmelio.wallpaper.common.base.BaseSwipeActivity;
import com.jalmelio.wallpaper.part.home.bean.VideoBean;
import com.jalmelio.wallpaper.part.home.model.DetailModel;
import com.jalmelio.wallpaper.part.home.model.DetailModelImpl;
import com.jalmelio.wallpaper.part.home.pojo.DetailPOJO;
import com.jalmelio.wallpaper.part.preview.theme.ThemeDetailsPOJO;
import com.jalmelio.wallpaper.part.preview.theme.ThemePOJO;
import com.jalmelio.wallpaper.part.preview.widget.BaseDialog;
import com.jalmelio.wallpaper.part.preview.widget.DownloadProgressButton;
import com.jalmelio.wallpaper.part.preview.widget.PreviewVideoView;
import com.jalmelio.wallpaper.part.search.activity.SearchActivity;
import com.jalmelio.wallpaper.part.search.view.FlowTagLayout;
import com.jalmelio.wallpaper.part.share.ShareActivity;
import com.jalmelio.wallpaper.permission.WallpaperHelper;
import com.jalmelio.wallpaper.preview.adapter.TextListAdapter;
import com.jalmelio.wallpaper.video.local.WallpaperApplier;
import com.jalmelio.wallpaper.preview.check.CoverPreviewPresenter;
import com.jalmelio.wallpaper.preview.navigation.ThemeDetailsLoader;
import com.jalmelio.wallpaper.preview.navigation.ThemeDetailsRequester;
import com.jalmelio.wallpaper.util.LiveWallpaperConst;
import com.jalmelio.wallpaper.util.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Set;

/**
 * Detail screen for one video wallpaper passed as the "video" extra. It shows the preview and
 * tags, offers share and download, and receives download updates through onDownloadStateChanged.
 */
public class WallDeTailActivity extends BaseSwipeActivity implements DownloadStateListener, View.OnClickListener {
    /**
     * Checks the cover file on creation, handles the back press through close, and is disposed in
     * finish.
     */
    private CoverPreviewPresenter presenter;
    /**
     * Only ever set to false here, on completion of either request.
     */
    private Boolean loading = false;
    private VideoBean videoBean;
    private PreviewVideoView previewView;
    private BaseDialog shareDialog;
    private ImageView shareButton;
    private DownloadProgressButton downloadButton;

    private FlowTagLayout tagLayout;
    private CheckBox checkBox;
    private ImageView previewImage;
    private FrameLayout previewContainer;
    private DetailModel model;//详情
    private ThemeDetailsLoader themeModel;//主题详情
    /**
     * Latest detail, first from the bean's embedded detail and then from the network response; the
     * share path reads the share url from it.
     */
    private DetailPOJO detailData;
    /**
     * Filled in the theme request's map step, so it is set before onNext reveals the icon, but
     * only when the response has a theme; it may still be null when the icon is tapped.
     */
    private ThemePOJO themeData;
    /**
     * Shared by both requests; holds only the most recent subscription.
     */
    private Disposable disposable = null;
    private LinearLayout checkMainLayout;

    /**
     * Rebuilds a flat URL from a scheme URI: the decoded "url" parameter first, then each other
     * parameter as &name=value, in query order. Example: a query "url=A?x=1&id=7" is split by Uri
     * into url="A?x=1" and id="7", giving "A?x=1&id=7", which restores the id that the outer URI
     * split off. A missing "url" parameter makes StringBuilder append "null".
     */
    private String buildDetailUrl(Uri uri) {
        String url;
        StringBuilder urlbuilder = new StringBuilder();
        Set<String> names = uri.getQueryParameterNames();

        urlbuilder.append(uri.getQueryParameter("url"));
        // 保留所有其它的参数
        for (String name : names) {
            if ("url".equals(name)) {
                continue;
            }
            urlbuilder.append("&");
            urlbuilder.append(name).append("=").append(uri.getQueryParameter(name));
        }

        url = urlbuilder.toString();
        return url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_preview_layout);
        // Swipe-to-close works from an edge band 40% of the screen wide; on a 1080 px screen that
        // is 432 px.
        setGestureEnabled(true);
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            // 在Activity的onCreate()中调用
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setEdgeSize((int) (WallpaperHelper.getScreenWidth(this) * 0.4f));
        presenter = new CoverPreviewPresenter(this);

        // Required: the title, download button and cover check below all dereference the bean
        // without checking it.
        videoBean = getIntent().getParcelableExtra("video");

        previewView = (PreviewVideoView) findViewById(R.id.video_view);
        previewView.setIPreview(this);
        TextView pagetitle = (TextView) findViewById(R.id.detail_page_title);
        pagetitle.setText(videoBean.title);
        // 返回图标
        findViewById(R.id.detail_page_back).setOnClickListener(this);

        downloadButton = (DownloadProgressButton) findViewById(R.id.install_wall);
        // Set on the bean before bindData receives it.
        videoBean.iswallpaper = true;
        downloadButton.bindData(videoBean, "detail");
        downloadButton.setOnClickListener(this);

        shareButton = (ImageView) findViewById(R.id.iv_share);
        shareButton.setOnClickListener(this);
        presenter.checkCoverFile(this, videoBean);
        previewView.bindVideo(this, videoBean);
        // The share icon is shown only when the bean carries a non-empty share url.
        if (videoBean != null && videoBean.share != null && videoBean.share.url != null && videoBean.share.url.length() > 0) {
            shareButton.setVisibility(View.VISIBLE);
        } else
            shareButton.setVisibility(View.GONE);

        tagLayout = findViewById(R.id.flowlayout_tag);
        model = DetailModelImpl.create();
        // The detail request runs only for a non-empty resid; otherwise only the embedded detail's
        // tags can appear.
        if (videoBean != null && videoBean.resid != null && videoBean.resid.length() > 0) {
            loadDetail("https://papers.vendor.example/v3/json.php?do=Wallpaper.Detail&id=" + videoBean.resid);
        }

        previewContainer = findViewById(R.id.preview_layout_id);
        previewImage = findViewById(R.id.check_theme_icon_cap);
        // The click listener is attached whenever preview is non-null, even if empty, but the
        // image stays hidden until loadThemeDetail's onNext shows it.
        if (videoBean != null && videoBean.preview != null) {
            if (!TextUtils.isEmpty(videoBean.preview)) {
                RequestBuilder<Bitmap> bitmapRequestBuilder = Glide.with(getApplicationContext()).asBitmap();
                bitmapRequestBuilder.load(videoBean.preview);
                bitmapRequestBuilder.into(previewImage);
            }

            previewImage.setOnClickListener(this);
        }
        previewImage.setVisibility(View.GONE);
        previewContainer.setVisibility(View.GONE);

        checkMainLayout = (LinearLayout) findViewById(R.id.check_main_layout);
        checkBox = (CheckBox) findViewById(R.id.check_theme_button1);
        checkBox.setVisibility(View.GONE);

        downloadButton.setCheckMain(checkMainLayout);

        themeModel = ThemeDetailsRequester.create();

        // Shows tags from the bean at once; a successful detail response later swaps in a new
        // adapter.
        showDetail(videoBean);
    }

    /**
     * Returns early when the bean has no embedded detail, leaving the tag layout without an
     * adapter. Video tags are preferred over wallpaper tags. If neither part exists, the adapter
     * is already attached but stays empty.
     */
    private void showDetail(VideoBean videoEntity) {
        final DetailPOJO mDetailPOJO = videoEntity.mDetailPOJO;
        if (mDetailPOJO == null) return;
        detailData = mDetailPOJO;
        final TextListAdapter adapter = new TextListAdapter(WallDeTailActivity.this);
        tagLayout.setAdapter(adapter);
        ArrayList<String> list = null;
        if (detailData.video != null) {
            list = detailData.video.tags;
        } else if (detailData.wallpaper != null) {
            list = detailData.wallpaper.tags;
        } else return;
        adapter.setItems(list);
    }

    private void loadDetail(String url) {
        cancelPendingRequest();
        // The map step passes each result through unchanged.
        model.loadDetail(url)
                .map(new Function<DetailPOJO, DetailPOJO>() {
                    public DetailPOJO passThrough(DetailPOJO data) {
                        return data;
                    }

                    @Override
                    public DetailPOJO apply(DetailPOJO detailPOJO) {
                        return passThrough(detailPOJO);
                    }
                })
                .subscribe(new Observer<DetailPOJO>() {
                    @Override
                    public void onSubscribe(Disposable b) {
                        disposable = b;
                    }

                    @Override
                    public void onNext(final DetailPOJO data) {
                        // Tags and the click listener are replaced only when the response has
                        // non-empty wallpaper tags; otherwise the tags from showDetail remain.
                        if (data != null && data.wallpaper != null && data.wallpaper.tags != null && data.wallpaper.tags.size() > 0) {
                            if (data != null) {
                                final TextListAdapter adapter = new TextListAdapter(WallDeTailActivity.this);
                                tagLayout.setAdapter(adapter);
                                detailData = data;
                                adapter.setItems(data.wallpaper.tags);
                            }
                            // A tapped tag opens the search screen with that tag and "detailtag"
                            // as its source, then closes this screen.
                            tagLayout.setOnTagClickListener(new FlowTagLayout.OnTagClickListener() {
                                @Override
                                public void onTagClick(FlowTagLayout parent, View view, int position) {
                                    Properties pro = new Properties();
                                    pro.setProperty("type", "wallpaper");

                                    Intent intent = new Intent(WallDeTailActivity.this, SearchActivity.class);
                                    intent.putExtra("from", "detailtag");
                                    intent.putExtra("tag", data.wallpaper.tags.get(position));//将搜索项传递过去
                                    startActivity(intent);
                                    finish();
                                }
                            });
                        }

                        // The theme request needs both a non-empty themeid and a non-empty
                        // shareDown. The values are copied into videoBean because openThemeDetail
                        // and the theme screens read them from there.
                        if (data != null && data.wallpaper != null && data.wallpaper.themeid != null && !data.wallpaper.themeid.isEmpty()) {
                            videoBean.themeid = data.wallpaper.themeid;
                            videoBean.launcherDown = data.wallpaper.shareDown;
                            Log.i("double", "data.wallpaper====data.wallpaper.themeid=========" + data.wallpaper.themeid);
                            if (videoBean.themeid != null && videoBean.themeid.length() > 0) {
                                if (videoBean.launcherDown != null && videoBean.launcherDown.length() > 0) {
                                    //生成themeURL
                                    Log.i("double", "DetailModel===themeid======" + videoBean.themeid);
                                    String url = "https://themes.vendor.example/json.php?do=Theme.Show&id=" + videoBean.themeid;
                                    loadThemeDetail(url);
                                }
                            }
                        }

                    }

                    // Errors are ignored, so the tags from showDetail stay and the theme icon
                    // stays hidden.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        loading = false;
                    }
                });
    }

    /**
     * Starting this request cancels the pending detail subscription through the shared disposable.
     */
    private void loadThemeDetail(String url) {
        Log.i("double", "videoEntity======tt====mm====" + url);
        cancelPendingRequest();
        themeModel.loadThemeDetails(url)
                .map(new Function<ThemeDetailsPOJO, ThemeDetailsPOJO>() {

                    public ThemeDetailsPOJO logDetails(ThemeDetailsPOJO data) {
                        Log.i("double", "videoEntity======tt========" + (data != null && data.theme != null ? data.theme.title : null));
                        if (data != null && data.theme != null) {
                            themeData = data.theme;
                        }
                        return data;
                    }

                    @Override
                    public ThemeDetailsPOJO apply(ThemeDetailsPOJO themeDetailsPOJO) {
                        return logDetails(themeDetailsPOJO);
                    }
                })
                .subscribe(new Observer<ThemeDetailsPOJO>() {
                    @Override
                    public void onSubscribe(Disposable b) {
                        disposable = b;
                    }

                    @Override
                    public void onNext(final ThemeDetailsPOJO data) {
                        // The wallpaper's theme is known: its icon shows and opens the theme.
                        previewContainer.setVisibility(View.VISIBLE);
                        previewImage.setVisibility(View.VISIBLE);
                    }

                    // Only logged; the theme icon and its container stay hidden.
                    @Override
                    public void onError(Throwable e) {
                        Log.i("double", "videoEntity======tt========" + e.getLocalizedMessage());

                    }

                    @Override
                    public void onComplete() {
                        loading = false;
                    }
                });
    }


    /**
     * Disposes only a subscription that exists and is still live, so repeated calls do nothing
     * more.
     */
    public void cancelPendingRequest() {
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
            Log.i("mytest", "duration=========pageEventInit====eeee==");
        }
    }

    /**
     * Reached from the tag click and the theme-open paths as well as normal closing, so the
     * presenter is released on each of them.
     */
    @Override
    public void finish() {
        presenter.dispose();
        super.finish();
    }

    /**
     * Code 1 updates the progress text, code 3 marks the wallpaper applied and registers its
     * image, and code 0 shows the size; any other code is ignored.
     */
    @Override
    public void onDownloadStateChanged(int state, float progress) {
        if (state == 1) {
            downloadButton.updateProgress("下载：", progress);
        } else if (state == 3) {
            downloadButton.showApplied();
            final File applyfile = new File(StoragePaths.wallpaperDir + videoBean.resid + "@" + videoBean.title + ".jpg");
            new Thread() {
                @Override
                public void run() {
                    try {
                        // After a 2 s wait on a background thread, the file is added to the shared
                        // jpg list if it exists. The list is created when null, and duplicates are
                        // skipped because File.equals compares paths. An interrupt skips the
                        // registration.
                        Thread.sleep(2000);
                        if (videoBean != null && applyfile.exists()) {
                            if (LivePaperCache.jpgFiles == null) {
                                LivePaperCache.jpgFiles = new ArrayList<File>();
                            }
                            if (!LivePaperCache.jpgFiles.contains(applyfile)) {
                                LivePaperCache.jpgFiles.add(applyfile);
                            }
                        }
                    } catch (InterruptedException e) {
                    }
                }
            }.start();
        } else if (state == 0) {
            downloadButton.setSizeText(videoBean);
        }
    }

    @Override
    public void onCloseDuringDownload() {

    }

    /**
     * Request code 0 with the live wallpaper now active shows the applied toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && WallpaperHelper.isLiveWallpaperActive(this)) {
            WallpaperApplier.showAppliedToast(this);
        }
    }

    /**
     * Closing is left to the presenter instead of the default back handling; the back icon routes
     * here too.
     */
    @Override
    public void onBackPressed() {
        presenter.close(this);
    }

    @Override
    public void onClick(View view) {
        Properties pro = new Properties();
        int id = view.getId();
        switch (id) {
            case R.id.detail_page_back://返回
                onBackPressed();
                return;
            // Without that launcher package installed, the in-app theme screen opens with the bean
            // and themeData. Otherwise the scheme route is taken only once themeData is known, and
            // this screen then finishes.
            case R.id.check_theme_icon_cap:
                boolean isInstalled = LiveWallpaperConst.isPackageInstalled(this, "com.jalmelio.launcher");
                if (!isInstalled) {
                    Log.i("pww", "=====themeicon=====1==");
                    //打开主题详情
                    Intent intent = new Intent(this, ThemeDeTailActivity.class);
                    intent.putExtra("video", videoBean);
                    intent.putExtra("theme", themeData);
                    startActivity(intent);
                } else {
                    if (themeData != null) {
                        Log.i("pww", "=====themeicon=====2==");
                        openThemeDetail();
                        finish();
                    }
                }
                return;
            case R.id.iv_share:
            // Both ids share one path. Any open share dialog is dismissed first. Sharing needs a
            // preview image and a non-empty share url from the detail response; otherwise a toast
            // is shown.
            case R.id.detail_live:
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
                pro.setProperty("type", "wallpaper");

                if (videoBean.preview != null && detailData != null && detailData.wallpaper != null && detailData.wallpaper.share != null && detailData.wallpaper.share.url != null && detailData.wallpaper.share.url.length() > 0) {
                    Log.i("pww", "======DetailPOJO=========mDetailPOJO.wallpaper.share.url=============" + detailData.wallpaper.share.url);
                    SharePOJO model = new SharePOJO("酷炫视频壁纸", "天啦撸！手机壁纸竟能如此炫酷！", videoBean.preview, null, detailData.wallpaper.share.url);

                    Intent shareintent = new Intent(this, ShareActivity.class);
                    shareintent.putExtra("SHAREPOJO", model);
                    startActivity(shareintent);
                } else {
                    ToastUtil.showShortToast(this, "接口没给，截个屏，分享给大家吧");
                }
                break;
            // The button's own click handling is invoked directly.
            case R.id.install_wall:

                if (videoBean != null) {
                    downloadButton.onClick(view);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        previewView.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels whichever request is still pending before the preview view is destroyed.
        cancelPendingRequest();
        previewView.destroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
        previewView.pause();
    }

    /**
     * The theme URL sits inside the scheme URI's url parameter, where its id is split off as a
     * separate parameter, so buildDetailUrl reassembles the full URL and passes it as the "url"
     * extra.
     */
    private void openThemeDetail() {

        // Any failure, such as no activity handling the scheme, falls back to the in-app theme
        // screen.
        try {
            Log.i("double", "OpenThemeDetail=====================");
            Uri uri = Uri.parse("jalmelio://themedetail/detail?url=https://themes.vendor.example/json.php?do=Theme.Show&id=" + videoBean.themeid);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            String url = buildDetailUrl(uri);
            intent.putExtra("url", url);
            intent.setData(uri);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            Log.i("double", "OpenThemeDetail=====" + e.getLocalizedMessage());
            // The fallback does not finish this screen itself; the caller in onClick does.
            Intent fallback = new Intent(this, ThemeDeTailActivity.class);
            fallback.putExtra("video", videoBean);
            fallback.putExtra("theme", themeData);
            startActivity(fallback);
        }
    }

}
