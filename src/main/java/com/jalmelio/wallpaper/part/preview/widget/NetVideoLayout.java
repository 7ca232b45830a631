/*
 * Previews one video: a MediaPlayer draws into a SurfaceView that sits under a cover image, a play
 * button and a loading view. bindVideo loads the cover and picks either a downloaded .mxv file or
 * the remote url. It sets pendingPlay for a local file, or on Wi-Fi with wifi_play on.
 * surfaceCreated consumes pendingPlay and calls startPlayback, which the play button also calls.
 * Remote urls play through the application's video cache proxy. playState lets resume restart
 * playback when the surface was lost while paused.
 */
package com.jalmelio.wallpaper.part.preview.widget;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.StoragePaths;
import com.jalmelio.wallpaper.app.AppApplication;
import com.jalmelio.wallpaper.common.net.api.ApiRequestHelper;
import com.jalmelio.wallpaper.part.home.bean.VideoBean;
import com.jalmelio.wallpaper.part.preview.activity.DownloadStateListener;
import com.jalmelio.wallpaper.support.device.NetworkUtil;
import com.jalmelio.wallpaper.permission.AppConfig;
import com.jalmelio.wallpaper.permission.FileNameUtil;
import com.jalmelio.wallpaper.permission.WallpaperHelper;

import java.io.File;

public class NetVideoLayout extends RelativeLayout implements SurfaceHolder.Callback, PreviewVideoView {

    private SurfaceView surfaceView;

    private ImageView coverView;
    private ImageView playButton;
    private View loadingView;

    private VideoBean videoBean;
    private String videoPath;

    /**
     * Created in the constructor so pause, resume and isPlaying have a player before any playback;
     * destroy nulls it and startPlayback makes a new one.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; startPlayback does nothing while it
     * is false, because the player needs a live surface holder.
     */
    private boolean surfaceReady = false;
    private boolean pendingPlay  = false;

    private final static int PLAY_STATE_INIT = 1;
    private final static int PLAY_STATE_PAUSE = 2;
    private final static int PLAY_STATE_RESUME = 3;
    private final static int PLAY_STATE_NONE = 4;
    /**
     * INIT until the first pause; PAUSE after pause; RESUME after resume restarted the paused
     * player; NONE when resume found the surface gone while paused, which makes the next
     * surfaceCreated start playback from scratch.
     */
    private int playState = PLAY_STATE_INIT;

    public NetVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        mediaPlayer = new MediaPlayer();
    }

    private void initSurface() {
        surfaceView.getHolder().setKeepScreenOn(true);
        surfaceView.getHolder().addCallback(this);
    }

    /**
     * Hides the loading view at once and fades the cover out over 500 ms; fillAfter keeps it
     * transparent until the end callback sets it GONE. It may run from both the rendering-start
     * info and the delayed legacy path.
     */
    private void hideCover() {
        loadingView.setVisibility(View.GONE);

        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(500);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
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
        this.coverView.startAnimation(animation);
    }

    private void startPlayback() {
        if (!surfaceReady) {
            return;
        }

        // Removing the click listener and hiding the button keeps a second tap from starting
        // another prepare while this one runs.
        playButton.setOnClickListener(null);
        playButton.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);

        if (videoBean.logs != null) {
            ApiRequestHelper.fetchAndIgnore(videoBean.logs.play);
        }

        String filePath = null;
        // A path ending in .mxv is the downloaded file chosen in bindVideo and plays directly; any
        // other path is a remote url routed through the cache proxy.
        if (videoPath.endsWith(".mxv")) {
            filePath = videoPath;
        } else {
            filePath = AppApplication.getVideoCache(getContext()).getProxyUrl(videoPath);
        }

        try {
            if (mediaPlayer == null){
                mediaPlayer = new MediaPlayer();
            }
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.setDisplay(surfaceView.getHolder());
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer mp) {
                    mp.start();
                    // On legacy SDKs the cover is removed 500 ms after start instead of waiting
                    // for the rendering-start info handled below.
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
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.e("tqx", "setOnErrorListener" + what + "      " + extra);
                    // The pair what -38, extra 0 while paused or resumed is returned unhandled;
                    // returning false makes MediaPlayer call the completion listener, which seeks
                    // to 0 and restarts. Every other error goes to onPlayError and is reported
                    // handled.
                    if (what == -38 && extra == 0) {
                        // state errors while paused or resumed are not treated as failures
                        if (playState == PLAY_STATE_PAUSE || playState == PLAY_STATE_RESUME) {
                            return false;
                        }
                    }
                    onPlayError();
                    return true;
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
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // No looping is set, so completion seeks back to the start and the
                    // seek-complete listener below calls start, making the video repeat.
                    mp.seekTo(0);
                }
            });
            mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    mp.start();
                }
            });
        }catch (Exception e){
            Log.e("tqx", "e=====" + e.getMessage());
            onPlayError();

            e.printStackTrace();
        }
    }

    /**
     * Called on playback failures from startPlayback's error listener and setup catch; its body
     * here is empty.
     */
    public void onPlayError(){
    }

    @Override
    public void bindVideo(@NonNull Activity activity, @NonNull VideoBean videoBean) {

        this.videoBean = videoBean;
        Glide.with(getContext())
                .load(videoBean.url)
                .thumbnail(Glide.with(getContext()).load(videoBean.preview))
                .priority(Priority.HIGH)
                .into(coverView);
        videoPath = videoBean.url;
        // The downloaded copy lives in StoragePaths.videoDir under the url's file name plus .mxv;
        // when it exists it replaces the url, so no network is needed.
        File videoFile = new File(StoragePaths.videoDir + FileNameUtil.getFileName(videoBean.url) + ".mxv");
        if (videoFile.exists()) {
            videoPath = videoFile.getAbsolutePath();
        } else if (!NetworkUtil.isWifi(activity) || !AppConfig.getInstance(activity).getBoolean("wifi_play", true)) {
            return;
        }

        pendingPlay = true;
    }

    @Override
    public void destroy() {
        Log.i("tqx", "onActivityDestroy");
        if (mediaPlayer != null){
            // A released player is unusable, so the field is nulled; isPlaying and pause then skip
            // it and startPlayback creates a new one.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void pause() {
        Log.i("tqx", "onActivityPause");
        if (mediaPlayer != null){
            playState = PLAY_STATE_PAUSE;
            mediaPlayer.pause();
        }
    }

    @Override
    public void resume() {
        // If the surface was destroyed while paused, the player is not simply restarted: playState
        // becomes NONE and the callback is registered again, so surfaceCreated runs startPlayback
        // anew.
        if(!surfaceReady && playState == PLAY_STATE_PAUSE){
            playState = PLAY_STATE_NONE;
            initSurface();
            return;
        }else{
            if(playState == PLAY_STATE_PAUSE){
                if(mediaPlayer != null){
                    mediaPlayer.start();
                    playState = PLAY_STATE_RESUME;
                }
            }
        }
        Log.i("tqx", "onActivityResume");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        coverView = (ImageView) findViewById(R.id.preview_image_player_cover);
        playButton = (ImageView) findViewById(R.id.preview_image_play_button);
        loadingView = findViewById(R.id.preview_video_loading);

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlayback();
            }
        });

        surfaceView = (SurfaceView) findViewById(R.id.preview_video_surface);
        initSurface();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i("tqx", "surfaceCreated");
        surfaceReady = true;
        // Starts playback if bindVideo asked for it or resume marked a restart after the surface
        // was lost while paused.
        if(playState == PLAY_STATE_NONE || pendingPlay){
            pendingPlay = false;
            startPlayback();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.i("tqx", "surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i("tqx", "surfaceDestroyed");
        surfaceReady = false;
    }

    @Override
    public boolean isPlaying() {
        if (mediaPlayer != null){
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public void setIPreview(DownloadStateListener iPreview) {

    }

}
