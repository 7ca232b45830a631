/*
 * Full-screen view of one avatar: start passes the image URL and title as extras, onCreate shows
 * the title and loads the image into a rounded preview, and onResume requests a feed ad for the
 * container and preloads a reward video. The download button goes through RewardGate, and only
 * when its callback runs is the image fetched again as a file through Glide and saved to the
 * gallery with MediaStoreSaver, followed by a toast reporting the outcome. The url field set in
 * onCreate feeds both the preview and the download.
 */
package com.alrevo.wallpaper.part.avatar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.util.MediaStoreSaver;
import com.jalmelio.wallpaper.util.ScreenUtils;
import com.jalmelio.wallpaper.common.base.BaseActivity;

import ads.openad.AdItem;
import ads.openad.AdLoadListener;
import app.reward.RewardGate;
import ad.stream.loader.StreamAdManager;
import app.home.ui.common.radius.RadiusHelper;

import java.io.File;
import java.util.List;

public final class AvatarDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView avatarView;
    private FrameLayout adContainer;

    /**
     * A context that is not an Activity, such as the application context, needs
     * FLAG_ACTIVITY_NEW_TASK for startActivity to succeed.
     */
    public static void start(Context ctx, String avatarUrl, String title) {
        Intent starter = new Intent(ctx, AvatarDetailActivity.class);

        starter.putExtra("url", avatarUrl);
        starter.putExtra("title", title);

        if (!(ctx instanceof Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        ctx.startActivity(starter);
    }

    private String url;

    /**
     * Binds the first ad of a successful load into adContainer; no-ad, error and auto-change
     * events are ignored and leave the container as it is.
     */
    private AdLoadListener adListener = new AdLoadListener() {
        @Override
        public void onLoadSucceed(List<AdItem> list) {
            list.get(0).bind(adContainer, null);
        }

        @Override
        public void onNoAd() {

        }

        @Override
        public void onError(String s, int i, String s1) {

        }

        @Override
        public void onAdDataAutoChanged() {

        }
    };

    @Override
    public void onClick(View v) {
        final int id = v.getId();

        switch (id) {
            case R.id.close:
                onBackPressed();
                break;

            case R.id.btn_download:
                // The download only runs inside the gate's callback, so whether and when it
                // happens is decided by RewardGate.
                RewardGate.getInstance().guardDownload(this, new RewardGate.RewardCallback() {
                    @Override
                    public void run() {
                        RequestBuilder<File> builder = Glide.with(AvatarDetailActivity.this)
                                .asFile();

                        builder.load(url);
                        // Loading as a File gives a local path to hand to MediaStoreSaver, and the
                        // boolean it returns picks the success or failure toast.
                        builder.into(new CustomTarget<File>() {
                            @Override
                            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                                final boolean status = MediaStoreSaver.saveToGallery(AvatarDetailActivity.this,
                                        resource.getAbsolutePath(), false);

                                final int msg = status ? R.string.save_success : R.string.save_failed;

                                Toast.makeText(AvatarDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });
                    }
                });

                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avatar_detail);

        avatarView = findViewById(R.id.preview);

        findViewById(R.id.close).setOnClickListener(this);

        TextView titleView = findViewById(R.id.title);
        titleView.setText(getIntent().getStringExtra("title"));

        // 15 dp is converted to pixels for this device before rounding the preview corners.
        final int radius = ScreenUtils.dp2px(this, 15);

        RadiusHelper.setRoundRadius(avatarView, radius);

        findViewById(R.id.btn_download).setOnClickListener(this);

        url = getIntent().getStringExtra("url");

        RequestBuilder<Bitmap> builder = Glide.with(this)
                .asBitmap();

        builder.load(url);
        builder.into(avatarView);

        adContainer = findViewById(R.id.ad_container);
        RadiusHelper.setRoundRadius(adContainer, ScreenUtils.dp2px(this, 10F));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // These run on every resume, not just once, so returning to this screen requests the ad
        // and the reward video again.
        StreamAdManager.getInstance().loadScene(12, adListener);
        RewardGate.getInstance().loadRewardVideo(this);
    }
}
