/*
 * A preview layout with no player: it keeps the bound bean, and a tap on the play button only
 * reports the play log and hides the button and progress bar. The lifecycle methods do nothing and
 * isPlaying always returns false. The button's listener is attached at inflation rather than in
 * bindVideo.
 */
package com.jalmelio.wallpaper.common.video.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.common.net.api.ApiRequestHelper;
import com.jalmelio.wallpaper.part.preview.activity.DownloadStateListener;
import com.jalmelio.wallpaper.part.preview.widget.PreviewVideoView;

public class ThemeDetailLayout extends RelativeLayout implements View.OnClickListener , PreviewVideoView {

    private ImageView playButton;

    private com.jalmelio.wallpaper.part.home.bean.VideoBean videoBean;
    private ProgressBar progressBar;

    public ThemeDetailLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindVideo(@NonNull Activity activity, com.jalmelio.wallpaper.part.home.bean.VideoBean videoBean) {
        this.videoBean = videoBean;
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
        // Uses the bean stored by bindVideo; when it has logs, the play URL is requested without
        // using the reply.
        com.jalmelio.wallpaper.part.home.bean.VideoLog videoLog = videoBean.logs;
        if (videoLog != null) {
            ApiRequestHelper.fetchAndIgnore(videoLog.play);
        }
        progressBar.setVisibility(GONE);
        // With the listener removed, only the first tap sends the log.
        playButton.setOnClickListener(null);
        playButton.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The progress bar starts hidden and this class never shows it.
        progressBar.setVisibility(GONE);
        ImageView coverImage = (ImageView) findViewById(R.id.coverImage);
        playButton = (ImageView) findViewById(R.id.playButton);
        playButton.setOnClickListener(this);
    }

    @Override
    public void setIPreview(DownloadStateListener downloadStateListener) {

    }
}
