/*
 * Shows a feed ad inside an inflated item layout that can be reused, and registers that layout
 * with the SDK for click and show callbacks. bind reuses or inflates the holder, loads a picture,
 * dispatches on the ad's image mode, then registers the views with this as the interaction
 * listener. Click callbacks mark the wrapper clicked, which makes isValid false, and show
 * callbacks forward to the weakly held exposure listener.
 */
package app.ads.view;

import com.jalmelio.wallpaper.R;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.util.ArrayList;
import java.util.List;

final class NativeFeedAd extends AdWrapper implements TTNativeAd.AdInteractionListener {

    /**
     * Rebuilt on every bind, so it points at the views inside the layout bound last.
     */
    private ViewHolder holder;

    NativeFeedAd(TTFeedAd feedAd) {
        super(feedAd);
    }

    private void loadImage(Context context, TTFeedAd ad) {
        // Prefers the first entry of the image list; with no images it falls back to the video
        // cover and loads nothing if that is absent too.
        if (ad.getImageList() != null && ad.getImageList().size() > 0) {
            Glide.with(context)
                    .load((ad.getImageList().get(0)).getImageUrl()).
                    into(holder.image);
        } else {
            if (ad.getVideoCoverImage() == null) {
                return;
            }
            Glide.with(context)
                    .load((ad.getVideoCoverImage()).getImageUrl())
                    .into(holder.image);
        }
    }

    /**
     * 暂时为空实现。
     */
    private void bindImageGroup(TTFeedAd ad, FrameLayout layout) {

    }

    /**
     * 直接使用穿山甲生成的 View
     */
    private void addAdView(TTFeedAd ad) {
        // Earlier ad views are cleared so the container holds only this ad's view; the SDK view is
        // detached from any previous parent since a View cannot have two.
        holder.container.removeAllViews();
        View adView = ad.getAdView();
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        holder.container.addView(adView);
    }

    /**
     * 暂时为空实现。
     */
    private void bindSingleImage(TTFeedAd ad, FrameLayout layout) {

    }

    /**
     * 暂时为空实现。
     */
    private void bindVideo(TTFeedAd ad, FrameLayout layout) {

    }

    /**
     * 暂时为空实现。
     */
    private void bindPortraitVideo(TTFeedAd ad, FrameLayout layout) {

    }

    @Override
    public void bind(FrameLayout layout) {
        Log.i("OpenAdStreamAd", "bind: " + feedAd);
        // 已有带标记的广告视图时直接复用，否则重新创建
        if (layout.getChildCount() != 0
                && layout.getChildCount() <= 1
                && layout.getChildAt(0).getTag(R.layout.item_ad_stream_feed) != null) {
            holder = new ViewHolder(((FrameLayout) layout.getChildAt(0)));
        } else {
            layout.removeAllViews();
            FrameLayout container = (FrameLayout) LayoutInflater.from(layout.getContext())
                    .inflate(R.layout.item_ad_stream_feed, layout, false);
            container.setTag(R.layout.item_ad_stream_feed, "");
            holder = new ViewHolder(container);
            // The explicit match-parent params make the item fill the host layout.
            layout.addView(holder.root, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Runs before the mode switch, so the image view is filled whatever the image mode.
        loadImage(layout.getContext(), feedAd);
        // 按广告的图片模式分别绑定
        switch (feedAd.getImageMode()) {
            case 4:
                bindImageGroup(feedAd, layout);
                break;
            case 5:
                addAdView(feedAd);
                break;
            case 3:
                bindSingleImage(feedAd, layout);
                break;
            case 2:
                bindPortraitVideo(feedAd, layout);
                break;
            default:
                // Any mode not listed above, including unknown values, ends up here.
                bindVideo(feedAd, layout);
        }
        // Both the inner container and the image trigger click callbacks; the creative view list
        // is passed empty.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(holder.container);
        clickViews.add(holder.image);
        List<View> creativeViews = new ArrayList<>();
        feedAd.registerViewForInteraction(holder.root, clickViews, creativeViews, this);
    }

    @Override
    public void destroy() {
    }

    @Override
    public void onAdClicked(View view, TTNativeAd ttNativeAd) {
        // 现阶段只能记录点击了广告
        if (listener != null && listener.get() != null) {
            // The flag is set only while a live exposure listener is held, so a click with no
            // listener leaves the ad valid.
            clicked = true;
        }
    }

    @Override
    public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
        // 现阶段只能记录点击了广告
        if (listener != null && listener.get() != null) {
            clicked = true;
        }
    }

    @Override
    public void onAdShow(TTNativeAd ttNativeAd) {
        if (listener != null && listener.get() != null) {
            listener.get().onAdShown(this);
        }
    }

    private static class ViewHolder {
        FrameLayout root;
        ImageView image;
        FrameLayout container;

        ViewHolder(FrameLayout root) {
            this.root = root;
            image = root.findViewById(R.id.img);
            container = root.findViewById(R.id.ad_container);
        }
    }
}
