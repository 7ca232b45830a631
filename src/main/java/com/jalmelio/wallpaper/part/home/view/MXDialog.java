/*
 * Shows a full-width dialog in one of two layouts, chosen by calling dialog1 or dialog2 before it
 * is shown, each binding its views, loading one ad and closing on either button. refreshAd picks
 * the ad: nothing when ads are disabled, else a custom ad image loaded with Glide that opens its
 * URL on click, else a stream ad bound into bannerContainer when loading succeeds. onDestory
 * releases ad scene 9 and dismisses, and runs on both buttons and when the window detaches.
 */
package com.jalmelio.wallpaper.part.home.view;

import ads.openad.AdItem;
import ads.openad.AdLoadListener;
import ad.stream.loader.StreamAdManager;
import ad.stream.policy.AdEnabledChecker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.common.ad.AdInfoManager;
import com.jalmelio.wallpaper.part.enter.bean.ADBean;
import com.jalmelio.wallpaper.util.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class MXDialog extends Dialog implements
        android.view.View.OnClickListener {

    public LinearLayout okBtn, cancelBtn, pauseBtn;
    public TextView seemoretime, main_desc, pause_text, t_exit;
    public TextView titleTV;
    /**
     * Application context, kept apart from the Activity reference.
     */
    Context mContext;

    /**
     * Weak reference, so refreshAd can check whether the Activity still exists before a stream ad
     * load.
     */
    WeakReference<Activity> weakContext;

    private static final String TAG = "NativeExpressActivity";
    private StreamAdManager mADManager;
    public MXDialog(Context context) {
        super(context, R.style.gaplaypauseTheme);
        this.mContext = context.getApplicationContext();
        // The cast needs an Activity; any other context throws ClassCastException here.
        weakContext = new WeakReference<Activity>((Activity) context);
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // -1 is MATCH_PARENT width and -2 is WRAP_CONTENT height, stretching the dialog across the
        // screen.
        layoutParams.width = -1;
        layoutParams.height = -2;
        window.setAttributes(layoutParams);
    }

    /**
     * The theme constructor wraps the given context in a ContextThemeWrapper, so one level is
     * unwrapped to reach it for the screen-width measure.
     */
    private Context getActivityContext() {
        Context context = getContext();
        if (context instanceof ContextThemeWrapper) {
            context = ((ContextThemeWrapper) context).getBaseContext();
        }
        return context;
    }

    /**
     * mADManager is nulled so a late onLoadSucceed returns early; the null check covers a second
     * call, such as a button click followed by detach.
     */
    private void onDestory() {
        if (mADManager != null) {
            mADManager.clearScene(9);
        }
        mADManager = null;
        dismiss();
    }

    public MXDialog dialog1() {


        // Views are bound here rather than in the constructor, so one of the two builder methods
        // must run before show.
        setContentView(R.layout.mx_dialog);
        titleTV = (TextView) findViewById(R.id.text_title);
        seemoretime = (TextView) findViewById(R.id.main_viewmore);
        okBtn = (LinearLayout) findViewById(R.id.ok_btn);
        cancelBtn = (LinearLayout) findViewById(R.id.cancel_btn);
        bannerContainer = (FrameLayout) findViewById(R.id.bannerContainer);
        customAdImageView = findViewById(R.id.id_ad_img);
        t_exit = (TextView) findViewById(R.id.main_viewmore);
        // Runs after bannerContainer and customAdImageView are bound, since refreshAd uses both.
        refreshAd();
        setCancelable(true);
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both buttons act the same: close and release the ad.
                if (isShowing()) {
                    onDestory();
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    onDestory();
                }
            }
        });
        return this;
    }

    FrameLayout bannerContainer;
    ImageView customAdImageView;

    private void refreshAd() {

        // With ads disabled, neither the custom image nor the stream ad is loaded.
        if (!AdEnabledChecker.getInstance().isAdEnabled()) {
            return;
        }

        ADBean adBean = AdInfoManager.getInstance().getCustomAd();
        // A missing or empty custom ad list falls back to the stream ad manager.
        if (adBean == null || adBean.quite == null || adBean.quite.size() <= 0) {
            Activity activity = weakContext.get();
            if (activity == null) {
                Log.e(TAG, "refreshAd: 无效的 context");
                return;
            }
            // The custom image is hidden while the stream ad fills bannerContainer.
            customAdImageView.setVisibility(View.INVISIBLE);
            mADManager = StreamAdManager.getInstance();
            mADManager.loadAd(mADListener);
            return;
        }

        ADBean.AD ad = adBean.quite.get(0);
        // The ad is stored on the view, keyed by its own id, for onClick to read.
        customAdImageView.setTag(R.id.id_ad_img, ad);
        RequestBuilder<Bitmap> requestBuilder = Glide.with(getContext()).asBitmap();
        requestBuilder = requestBuilder.load(ad.image);
        requestBuilder = requestBuilder.skipMemoryCache(false);
        // Keeps the memory cache and caches the original downloaded data on disk.
        requestBuilder = requestBuilder.diskCacheStrategy(DiskCacheStrategy.DATA);
        requestBuilder.into(new com.bumptech.glide.request.target.BitmapImageViewTarget(customAdImageView) {

            @Override
            protected void setResource(Bitmap resource) {
                customAdImageView.setImageBitmap(resource);
                customAdImageView.setVisibility(android.view.View.VISIBLE);
            }

        });
        customAdImageView.setOnClickListener(this);
        bannerContainer.findViewById(R.id.start1)
                .setVisibility(View.VISIBLE);
    }

    public MXDialog dialog2() {

        setContentView(R.layout.mx_dialog2);
        titleTV = (TextView) findViewById(R.id.text_title);
        seemoretime = (TextView) findViewById(R.id.main_viewmore);
        okBtn = (LinearLayout) findViewById(R.id.ok_btn);
        cancelBtn = (LinearLayout) findViewById(R.id.cancel_btn);
        main_desc = (TextView) findViewById(R.id.gaplay_exit_desc);
        t_exit = (TextView) findViewById(R.id.gaplay_exit_desc_two);
        pauseBtn = (LinearLayout) findViewById(R.id.pause_btn);
        pause_text = (TextView) findViewById(R.id.pause_text);
        // This layout hides the pause button.
        pauseBtn.setVisibility(View.GONE);
        bannerContainer = (FrameLayout) findViewById(R.id.bannerContainer);
        customAdImageView = findViewById(R.id.id_ad_img);
        refreshAd();
        setCancelable(true);
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    onDestory();
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    onDestory();
                }
            }
        });
        return this;
    }

    private AdLoadListener mADListener = new AdLoadListener() {

        @Override
        public void onLoadSucceed(List<AdItem> adItems ) {

            // Reads the manager's loaded ads rather than the callback list; a null manager means
            // the dialog was already closed.
            final List<AdItem> list = mADManager == null ? null : mADManager.getLoadedAds();
            if (list == null || list.size() == 0) {
                return;
            }
            if (bannerContainer.getVisibility() != View.VISIBLE) {
                bannerContainer.setVisibility(View.VISIBLE);
            }

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bannerContainer.getLayoutParams();
            // Height is 4/6 of the screen width, for example 1080 px wide gives 720 px; the cast
            // needs bannerContainer's parent to be a LinearLayout.
            layoutParams.height = (int) (ScreenUtils.getScreenWidth(getActivityContext()) * 4 / 6f);
            bannerContainer.setLayoutParams(layoutParams);
            AdItem adItem = list.get(0);
            // Only the first loaded ad is shown.
            adItem.bind(bannerContainer, null);

        }

        @Override
        public void onAdDataAutoChanged() {

        }

        @Override
        public void onError(String errorType, int errorCode, String errorMessage) {

        }

        @Override
        public void onNoAd() {

        }
    };

    @Override
    public void onClick(View view) {

        // The buttons have their own listeners; this handler only serves the custom ad image.
        if (view != customAdImageView) {
            return;
        }
        ADBean.AD ad = (ADBean.AD) view.getTag(R.id.id_ad_img);
        // Opens the ad's URL with whatever app handles ACTION_VIEW.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(ad.url));
        getContext().startActivity(intent);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closing by back press or a tap outside also passes through here, so the ad scene is
        // released on every way out.
        onDestory();
    }
}
