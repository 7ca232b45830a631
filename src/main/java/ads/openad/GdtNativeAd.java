/*
 * Adapts one GDT unified native ad to AdItem. bind calls attachTo, which empties the given
 * container, fills it with a NativeAdContainer, and renders either a video layout or a full-size
 * image with an ad label. The chosen layout then registers its clickable views with the ad data.
 * Exposure events come back through onADExposed and are forwarded to a weakly held listener.
 */
package ads.openad;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.util.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

final class GdtNativeAd implements AdItem, NativeADEventListener {

    NativeUnifiedADData adData;
    /**
     * Weak reference, so holding this ad does not keep the listener alive; the referent can be
     * gone by the time an exposure arrives.
     */
    private WeakReference<AdExposureListener> listenerRef;

    GdtNativeAd(NativeUnifiedADData data) {
        adData = data;
    }

    private void renderAd(NativeAdContainer root, Context ctx) {

        int pattern = adData.getAdPatternType();

        // 2 为视频广告
        if (pattern == 2) {
            renderVideoAd(root, ctx);
        } else {
            renderImageAd(root, ctx);
        }
    }

    private void renderImageAd(NativeAdContainer root, Context ctx) {

        // The image fills the container (MATCH_PARENT) with center crop.
        ImageView image = new ImageView(ctx);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        List<View> clickableViews = new ArrayList<>();

        root.addView(image, new FrameLayout.LayoutParams(-1, -1));
        clickableViews.add(image);

        // Loaded through Glide only when an image URL exists, using the application context so the
        // request is not tied to an activity; otherwise the image stays empty.
        if (!TextUtils.isEmpty(adData.getImgUrl())) {
            RequestBuilder<Bitmap> builder = Glide.with(ctx.getApplicationContext()).asBitmap();
            builder.load(adData.getImgUrl());
            builder.into(image);
        }

        // Added after the image so it draws on top, anchored to the top-end corner at 8 sp with 3
        // dp by 1 dp padding.
        TextView ad = new TextView(ctx);
        ad.setBackground(ctx.getDrawable(R.drawable.ad_bg));
        ad.setTextColor(ctx.getResources().getColor(R.color.col_999999));
        ad.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);

        int padh = ScreenUtils.dp2px(ctx, 3);
        int padv = ScreenUtils.dp2px(ctx, 1);
        ad.setPadding(padh, padv, padh, padv);

        ad.setText("广告");
        FrameLayout.LayoutParams adLp = new FrameLayout.LayoutParams(-2, -2);
        adLp.gravity = Gravity.END | Gravity.TOP;
        root.addView(ad, adLp);

        // Binds root as the ad view; only the image is in the clickable list, so the label is left
        // out.
        adData.bindAdToView(ctx, root, null, clickableViews);
    }

    private void renderVideoAd(NativeAdContainer root, Context ctx) {

        // With attachToRoot true, inflate returns root itself, so media is the NativeAdContainer
        // and the lookups below search the inflated children through it.
        FrameLayout media = (FrameLayout) LayoutInflater.from(ctx)
                .inflate(R.layout.item_video_ad, root, true);

        TextView tvTitle = (TextView) media.findViewById(R.id.tv_title);
        tvTitle.setText(adData.getTitle());

        TextView tvDesc = (TextView) media.findViewById(R.id.tv_desc);
        tvDesc.setText(adData.getDesc());

        TextView tvAction = (TextView) media.findViewById(R.id.tv_action);
        // The text reads Download now for app ads and View details otherwise.
        tvAction.setText(adData.isAppAd() ? "立即下载" : "查看详情");

        List<View> clickableViews = new ArrayList<>();
        // Only the action text is clickable in the video layout.
        clickableViews.add(tvAction);
        MediaView mediaView = (MediaView) media.findViewById(R.id.gdt_media_view);

        adData.bindAdToView(ctx, root, null, clickableViews);
        // The media view is bound after the ad view, playing with sound and showing a progress
        // bar.
        adData.bindMediaView(mediaView,
                new VideoOption.Builder()
                        .setAutoPlayMuted(false)
                        .setAutoPlayPolicy(1)
                        .setNeedProgressBar(true)
                        .build(),
                null
        );
    }

    /**
     * Replaces anything already in the container, so rebinding the same container shows only this
     * ad.
     */
    public void attachTo(FrameLayout container) {
        Context ctx = container.getContext();
        NativeAdContainer root = new NativeAdContainer(ctx);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);

        container.removeAllViews();
        container.addView(root, lp);

        renderAd(root, ctx);
    }

    @Override
    public void bind(FrameLayout container, AdExposureListener l) {
        attachTo(container);

        // A null listener registers no event listener, and any earlier listenerRef is left as it
        // was.
        if (l != null) {
            listenerRef = new WeakReference<>(l);
            adData.setNativeAdEventListener(this);
        }
    }

    @Override
    public boolean isValid() {
        return true;
    }

    void destroy() {
        // adData is null if the constructor was given null.
        if (adData != null) {
            adData.destroy();
        }
    }

    @Override
    public void onADClicked() {
    }

    @Override
    public void onADExposed() {
        // Forwards only while the weakly held listener is still reachable.
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onAdShown(this);
        }
    }

    @Override
    public void onADStatusChanged() {
    }

    @Override
    public void onADError(AdError error) {
    }
}
