/*
 * Shows a video preview in a relative layout: a Glide cover image, a play button and a loading
 * view found after inflation, plus a VideoPlayer that reports back through the PlayerListener
 * callbacks. bindVideo must run after onFinishInflate, because it loads into the cover and
 * attaches the click listener; it creates the player and picks the source, either a local ".mxv"
 * file or the remote URL. A tap hides the button, shows loading and starts playback. When the
 * player reports onPlay, the cover fades out and the button and loader are hidden; showError
 * resets the player and restores the button so playback can be retried.
 */
package com.jalmelio.wallpaper.common.video.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.StoragePaths;
import com.jalmelio.wallpaper.app.AppApplication;
import com.jalmelio.wallpaper.common.net.api.ApiRequestHelper;
import com.jalmelio.wallpaper.core.media.player.VideoPlayer;
import com.jalmelio.wallpaper.support.device.NetworkUtil;
import com.jalmelio.wallpaper.permission.AppConfig;
import com.jalmelio.wallpaper.permission.FileNameUtil;
import com.jalmelio.wallpaper.permission.WallpaperHelper;
import com.jalmelio.wallpaper.part.home.bean.VideoBean;
import com.jalmelio.wallpaper.part.home.bean.VideoLog;
import com.jalmelio.wallpaper.part.preview.activity.DownloadStateListener;
import com.jalmelio.wallpaper.part.preview.widget.PreviewVideoView;

import java.io.File;

public class IjkVideoLayout extends RelativeLayout implements VideoPlayer.PlayerListener, View.OnClickListener, PreviewVideoView {
    protected ImageView coverImage;
    protected ImageView playButton;

    protected VideoPlayer player;

    protected String videoUrl;
    protected Activity activity;
    protected VideoBean videoBean;

    /**
     * Set while the cover fade runs so onPlay does not start a second fade; onAnimationEnd clears
     * it.
     */
    protected boolean animating = false;

    /**
     * Cleared by pause and destroy; subclasses set it when they start playback, and isPlaying
     * falls back to the player when it is false.
     */
    protected boolean playing = false;
    protected View loadingView;


    public IjkVideoLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fades the cover from opaque to transparent over 500 ms; setFillAfter keeps it transparent
     * until the end callback sets it GONE so it also stops taking layout space.
     */
    private void fadeOutCover() {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(500);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                coverImage.setVisibility(GONE);
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        coverImage.startAnimation(animation);
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(VISIBLE);
    }

    @Override
    public void bindVideo(@NonNull Activity activity, VideoBean videoBean) {
        this.activity = activity;
        this.videoBean = videoBean;
        // The DATA disk cache strategy keeps the fetched source bytes, and HIGH priority puts the
        // cover ahead of other pending Glide loads.
        RequestBuilder<Drawable> thumbnailRequest = Glide.with(getContext()).load(videoBean.preview).apply(
                WallpaperHelper.getImageOption(this.activity)).diskCacheStrategy(DiskCacheStrategy.DATA).priority(Priority.HIGH);
        thumbnailRequest.into(coverImage);

        player = new VideoPlayer(activity);
        player.setListener(this);

        videoUrl = videoBean.url;

        // Local copy path: VIDEO_DIR plus a name derived from the URL plus ".mxv"; onClick later
        // tests that suffix to choose direct playback over the proxy.
        File vipFile = new File(StoragePaths.VIDEO_DIR + FileNameUtil.getFileName(videoBean.url) + ".mxv");

        // The listener must be attached before performClick below, otherwise the automatic click
        // would do nothing.
        playButton.setOnClickListener(this);
        // Plays at once from a cached file, or online on Wi-Fi when auto-play is enabled
        if (vipFile.exists()) {
            videoUrl = vipFile.getAbsolutePath();
        } else if (!NetworkUtil.isWifi(activity)
                || !AppConfig.getInstance(activity).getBoolean("wifi_play", true)) {
            // The cover and play button stay up, waiting for a manual tap.
            return;
        }
        // performClick runs onClick synchronously, so playback is already requested when bindVideo
        // returns.
        playButton.performClick();
    }

    @Override
    public void destroy() {
        if (player != null) {
            player.release();
            playing = false;
        }
    }

    @Override
    public void pause() {
        if (player != null) {
            player.pause();
            playing = false;
        }
    }

    @Override
    public void resume() {
        if (player != null) {
            player.resume();
        }
    }

    @Override
    public void showError() {
        // Relies on bindVideo having created the player; the listener is attached again because
        // onClick removed it, so the next tap replays the same source.
        player.reset();
        playButton.setVisibility(VISIBLE);
        playButton.setOnClickListener(this);
        Toast.makeText(getContext(), getResources().getString(R.string.str_video_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(INVISIBLE);
    }

    @Override
    public boolean isPlaying() {
        // True when the local flag is set; otherwise asks the player, and gives false before
        // bindVideo has created one.
        return playing ? playing : (player != null && player.isPlaying());
    }

    @Override
    public void onClick(View v) {
        VideoLog videoLog = videoBean.logs;
        if (videoLog != null) {
            // The play log URL is requested without waiting for or using the response.
            ApiRequestHelper.fetchAndIgnore(videoLog.play);
        }
        loadingView.setVisibility(VISIBLE);

        // Removing the listener and hiding the button stops repeated taps from starting playback
        // twice until showError restores them.
        playButton.setOnClickListener(null);
        playButton.setVisibility(GONE);

        // For example, a path ending in "clip.mxv" plays as it is, while a remote URL is replaced
        // by the proxy URL from the application's video cache before playback.
        if (videoUrl.endsWith(".mxv")) {
            player.play(videoUrl);
        } else {
            String proxyUrl = AppApplication.getVideoCache(getContext()).getProxyUrl(videoUrl);
            player.play(proxyUrl);
        }
    }

    @Override
    public void onComplete() {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Every other method assumes these three views exist under these ids in the inflated
        // layout.
        loadingView = findViewById(R.id.progressBar);
        coverImage = findViewById(R.id.coverImage);
        playButton = findViewById(R.id.playButton);
    }

    @Override
    public void onPlay() {
        // Once the cover is GONE this check fails, so repeated onPlay calls leave it alone.
        if (coverImage.getVisibility() == VISIBLE && !animating) {
            animating = true;
            fadeOutCover();
        }
        if (playButton.getVisibility() == VISIBLE)
            playButton.setVisibility(GONE);
        if (loadingView.getVisibility() == VISIBLE)
            loadingView.setVisibility(GONE);
    }

    @Override
    public void setIPreview(DownloadStateListener downloadStateListener) {

    }
}
