/*
 * A variant of the preview that never plays on bind and creates its player only when needed.
 * bindVideo stores the bean, shows a cover, and resets the source and playing flags. The first tap
 * resolves the source once (a local ".mxv" file if one exists), creates the player, and starts
 * playback. Pausing or destroying reloads the cover and puts the click listener back, so a later
 * tap plays again.
 */
package com.jalmelio.wallpaper.common.video.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.jalmelio.wallpaper.StoragePaths;
import com.jalmelio.wallpaper.app.AppApplication;
import com.jalmelio.wallpaper.common.net.api.ApiRequestHelper;
import com.jalmelio.wallpaper.core.media.player.VideoPlayer;
import com.jalmelio.wallpaper.support.device.NetworkUtil;
import com.jalmelio.wallpaper.permission.AppConfig;
import com.jalmelio.wallpaper.permission.FileNameUtil;
import com.jalmelio.wallpaper.part.home.bean.VideoBean;
import com.jalmelio.wallpaper.part.home.bean.VideoLog;

import java.io.File;

public class PSIjkVideoLayout extends IjkVideoLayout {
    /**
     * Makes the local-file lookup run only on the first tap for each bound video; bindVideo resets
     * it.
     */
    private boolean sourceResolved = false;

    public PSIjkVideoLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Needs the activity stored by bindVideo; after the first call the same player is reused.
     */
    private void ensurePlayer() {
        if (player == null) {
            player = new VideoPlayer(activity);
            player.setListener(this);
        }
    }

    @Override
    public void bindVideo(@NonNull Activity activity, VideoBean videoBean) {
        this.activity = activity;
        this.videoBean = videoBean;
        videoUrl = this.videoBean.url;
        loadPreviewThumbnail();
        sourceResolved = false;
        playing = false;
    }

    @Override
    public void destroy() {
        // Pausing first restores the cover and clears the flag before the parent releases the
        // player.
        pause();
        super.destroy();
    }

    @Override
    public void pause() {
        super.pause();
        // The cover is shown again and the click listener restored after each pause.
        loadPreviewThumbnail();
    }

    private void resolveVideoSource() {
        File vipFile = new File(StoragePaths.VIDEO_DIR + FileNameUtil.getFileName(videoBean.url) + ".mxv");
        if (vipFile.exists()) {
            // With the local path stored, onClick sees the ".mxv" suffix and skips the proxy.
            videoUrl = vipFile.getAbsolutePath();
        } else if (NetworkUtil.isWifi(activity)) {
            AppConfig.getInstance(activity).getBoolean("wifi_play", true);
        }
    }

    @Override
    public void onClick(View v) {
        if (!sourceResolved) {
            sourceResolved = true;
            resolveVideoSource();
        }
        ensurePlayer();
        if(player == null) return;

        VideoLog videoLog = videoBean.logs;
        if (videoLog != null) {
            ApiRequestHelper.fetchAndIgnore(videoLog.play);
        }
        // Set at once, so isPlaying reports true before the player has started.
        playing = true;
        loadingView.setVisibility(VISIBLE);

        // The button stays in place while loading; onPlay hides it once playback begins.
        playButton.setOnClickListener(null);
        if (videoUrl.endsWith(".mxv")) {
            player.play(videoUrl);
        } else {
            String proxyUrl = AppApplication.getVideoCache(getContext()).getProxyUrl(videoUrl);
            player.play(proxyUrl);
        }
    }

    private void loadPreviewThumbnail() {
        playing = false;
        coverImage.setVisibility(VISIBLE);
        // The main request loads the bean's url as a bitmap, with the preview request passed as
        // its thumbnail so the preview shows while the main load runs.
        RequestBuilder<Bitmap> thumbnailRequest = Glide.with(getContext()).asBitmap();
        thumbnailRequest.load(this.videoBean.url);
        RequestBuilder<Bitmap> bitmapRequestBuilder = Glide.with(getContext()).asBitmap();
        bitmapRequestBuilder.load(this.videoBean.preview);
        thumbnailRequest.thumbnail(bitmapRequestBuilder);
        thumbnailRequest.into(coverImage);
        playButton.setOnClickListener(this);
        // The button gets its listener back but is left INVISIBLE.
        playButton.setVisibility(INVISIBLE);
    }
}
