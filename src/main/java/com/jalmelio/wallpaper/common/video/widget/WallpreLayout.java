/*
 * A preview layout without a player that shows a cover and may tap its own play button. The cover
 * loads the bean's url as a bitmap with the preview image as its thumbnail. If a saved wallpaper
 * file exists, or the device is on Wi-Fi with the "wifi_play" setting on (default true), bindVideo
 * clicks the play button, which reports the play log and hides the button. The lifecycle methods
 * do nothing and isPlaying always returns false.
 */
package com.jalmelio.wallpaper.common.video.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.StoragePaths;
import com.jalmelio.wallpaper.common.net.api.ApiRequestHelper;
import com.jalmelio.wallpaper.support.device.NetworkUtil;
import com.jalmelio.wallpaper.permission.AppConfig;
import com.jalmelio.wallpaper.part.preview.activity.DownloadStateListener;
import com.jalmelio.wallpaper.part.preview.widget.PreviewVideoView;

import java.io.File;

public class WallpreLayout extends RelativeLayout implements View.OnClickListener , PreviewVideoView {

    private ImageView coverImage;

    private ImageView playButton;

    private com.jalmelio.wallpaper.part.home.bean.VideoBean videoBean;
    private ProgressBar progressBar;

    public WallpreLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindVideo(@NonNull Activity activity, com.jalmelio.wallpaper.part.home.bean.VideoBean videoBean) {
        this.videoBean = videoBean;

        RequestBuilder<Bitmap> thumbnailRequest = Glide.with(getContext()).asBitmap();
        thumbnailRequest.load(videoBean.url);
        RequestBuilder<Bitmap> bitmapRequestBuilder = Glide.with(getContext()).asBitmap();
        bitmapRequestBuilder.load(videoBean.preview);
        thumbnailRequest.thumbnail(bitmapRequestBuilder);
        thumbnailRequest.into(coverImage);

        File vipFile = new File(StoragePaths.WALLPAPER_DIR + videoBean.resid + "@" + videoBean.title + ".jpg");

        if (vipFile.exists()) {
            vipFile.getAbsolutePath();
        } else if (!NetworkUtil.isWifi(activity)
                || !AppConfig.getInstance(activity).getBoolean("wifi_play", true)) {
            // Off Wi-Fi, or with the setting turned off, the button stays visible for a manual
            // tap.
            return;
        }
        // This relies on the listener attached in onFinishInflate.
        playButton.performClick();
    }

    @Override
    public void destroy() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void onClick(View v) {
        com.jalmelio.wallpaper.part.home.bean.VideoLog videoLog = videoBean.logs;
        if (videoLog != null) {
            // The play log URL is requested without waiting for or using the response.
            ApiRequestHelper.fetchAndIgnore(videoLog.play);
        }
        progressBar.setVisibility(GONE);
        // With the listener removed and the button hidden, later taps do nothing.
        playButton.setOnClickListener(null);
        playButton.setVisibility(GONE);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The progress bar starts hidden and this class never shows it.
        progressBar.setVisibility(GONE);
        coverImage = (ImageView) findViewById(R.id.coverImage);
        playButton = (ImageView) findViewById(R.id.playButton);
        playButton.setOnClickListener(this);
    }

    @Override
    public void setIPreview(DownloadStateListener downloadStateListener) {

    }
}
