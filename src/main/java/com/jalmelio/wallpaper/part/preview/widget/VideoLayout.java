/*
 * Plays one VideoBean in a looping MediaPlayer drawn on a SurfaceView, with a cover image that
 * fades out once frames render. setVideo must come before loadVideo or a tap on the play button,
 * since both read the stored bean. loadVideo picks a local path and plays it at once: the bean's
 * own url for local videos, or the downloaded .mxv file when the download finished. Otherwise the
 * button plays the url. pause and surfaceDestroyed record the position that the next playVideo
 * seeks to, and errors go to the DownloadStateListener.
 */
package com.jalmelio.wallpaper.part.preview.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.StoragePaths;
import com.jalmelio.wallpaper.part.preview.activity.DownloadStateListener;
import com.jalmelio.wallpaper.part.home.bean.VideoBean;
import com.jalmelio.wallpaper.permission.FileNameUtil;
import com.jalmelio.wallpaper.permission.WallpaperHelper;

public class VideoLayout extends RelativeLayout implements SurfaceHolder.Callback {

    private SurfaceView surfaceView;
    private ImageView coverView;
    private ImageView playButton;

    private VideoBean videoBean;
    private DownloadStateListener preview;

    private boolean surfaceReady = false;
    private String localPath = null;
    /**
     * Milliseconds into the video, saved by pause and surfaceDestroyed; playVideo passes it on, so
     * after pausing at 12340 ms the next prepare seeks to 12340.
     */
    private int savedPosition;

    private RotateAnimation loadingAnimation = null;
    private MediaPlayer mediaPlayer = null;
    private AlphaAnimation fadeAnimation = null;

    public VideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        mediaPlayer = new MediaPlayer();
    }

    private void playVideo(String path) {
        playVideoAt(path, savedPosition);
    }

    private void playVideoAt(String path, final int position) {
        // Both guards return silently: nothing is shown and no error is reported when the surface
        // is not valid yet or a local bean has no url.
        if (!isSurfaceValid()) {
            return;
        }

        if (!isPlayable()) {
            return;
        }

        showLoading();

        Log.v("tqx", "video path = " + path);

        try {
            if (mediaPlayer == null){
                mediaPlayer = new MediaPlayer();
            }
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(path);
            mediaPlayer.setDisplay(surfaceView.getHolder());
            // Looping is set before prepare and again after it, so the video repeats without a
            // completion listener.
            mediaPlayer.setLooping(true);

            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Seeking before start resumes at the saved position; 0 plays from the
                    // beginning.
                    mp.seekTo(position);
                    mp.setLooping(true);
                    mp.start();

                    // On legacy SDKs the cover is hidden 500 ms after start instead of waiting for
                    // the rendering-start info below.
                    if (WallpaperHelper.isLegacySdk()) {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideCover();
                            }
                        }, 500);
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    if (preview != null){
                        preview.onVideoError();
                    }
                    // The listener is told of every error; returning false leaves the error
                    // unhandled for MediaPlayer.
                    return false;
                }
            });
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        hideCover();
                    }
                    return false;
                }
            });
        }catch (Exception e){
            // Setup calls such as setDataSource can throw; such a failure reaches the listener the
            // same way as a playback error.
            if (preview != null){
                preview.onVideoError();
            }
            e.printStackTrace();
        }
    }

    private void initSurface() {
        surfaceView.getHolder().setKeepScreenOn(true);
        surfaceView.getHolder().addCallback(this);
    }

    /**
     * Stops the spinner on the play button and hides the button, then fades the cover over 300 ms;
     * fillAfter keeps the cover transparent until the end callback sets it GONE.
     */
    private void hideCover() {
        if (this.fadeAnimation == null) {
            this.fadeAnimation = new AlphaAnimation(1, 0);
            this.fadeAnimation.setDuration(300);
            this.fadeAnimation.setFillAfter(true);
            this.fadeAnimation.setAnimationListener(new AlphaAnimation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    coverView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        this.playButton.clearAnimation();
        this.playButton.setVisibility(View.GONE);

        this.coverView.startAnimation(fadeAnimation);
    }

    /**
     * 准备视频播放文件
     */
    private void prepareVideo() {
        // Local videos play their url at once with no cover. Remote ones show the preview image
        // and play only when the download is marked finished; otherwise localPath stays null and
        // the user must tap play.
        if (videoBean.isLocal) {
            // 本地视频
            localPath = videoBean.url;
            coverView.setVisibility(View.GONE);
        } else {
            Glide.with(getContext()).load(videoBean.preview).into(coverView);
            if (videoBean.isDownFinish) {
                localPath = StoragePaths.videoDir + FileNameUtil.getFileName(videoBean.url) + ".mxv";
            }
        }
        Log.i("hnb","======localPath========="+localPath);
        if (!TextUtils.isEmpty(localPath)) {
            // Playback is posted 10 ms later rather than run inline; if the surface is still not
            // valid then, playVideoAt returns and nothing plays.
            surfaceView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playVideo(localPath);
                }
            }, 10);
        }
    }

    private void showLoading() {
        // The play button doubles as the loading spinner: its image is swapped and it spins about
        // its centre once a second without end until hideCover clears it.
        playButton.setVisibility(View.VISIBLE);
        playButton.setImageResource(R.drawable.icon_preview_loading);
        if (loadingAnimation == null) {
            loadingAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            loadingAnimation.setDuration(1000);
            loadingAnimation.setRepeatCount(RotateAnimation.INFINITE);
        }
        playButton.startAnimation(loadingAnimation);
    }

    private boolean isSurfaceValid() {
        if (surfaceView != null) {
            SurfaceHolder holder = surfaceView.getHolder();
            if (holder != null) {
                Surface surface = holder.getSurface();
                if (surface != null && surface.isValid()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Remote beans always pass; a local one needs a non-empty url, since that url is the file
     * played.
     */
    private boolean isPlayable() {
        if (surfaceView == null) {
            return false;
        }
        if (videoBean.isLocal) {
            return videoBean.url != null && !videoBean.url.isEmpty();
        }
        return true;
    }

    /**
     * 释放MediaPlay
     */
    public void release() {
        if (mediaPlayer != null){
            // The field is nulled after release; playVideoAt creates a new player if it runs
            // again.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void setVideo(VideoBean video, boolean autoPlay) {
        this.videoBean = video;
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            savedPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
        }
    }

    public void resume() {
        if (!surfaceReady) { // 第一次运行时，初始化surface。resume时，surface只有被destroy了才需要重新初始化
            initSurface();
        }
    }

    public void loadVideo() {
        prepareVideo();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        surfaceView = (SurfaceView) findViewById(R.id.video_layout_surface);

        initSurface();

        coverView = (ImageView) findViewById(R.id.video_layout_cover);
        playButton = (ImageView) findViewById(R.id.video_layout_play_button);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap plays the bean's url as given, from savedPosition, and removes the
                // listener so later taps do nothing.
                playVideo(videoBean.url);
                playButton.setOnClickListener(null);
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;

        mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // Stopping means a new prepare is needed, so the position is saved first for a later
        // playVideo to seek to.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            savedPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
        }
    }

    public void setPreview(DownloadStateListener preview) {
        this.preview = preview;
    }
}
