/*
 * Binds full-screen wallpaper previews into a list whose ad rows and item positions are handled by
 * AdInterleavedAdapter. Each item shows its title, the src image with the cover as a thumbnail, a
 * bobbing hand hint on the first data item, and save, set and share actions. The adapter itself is
 * the click listener for every row. Save and the action container go through RewardGate and then
 * drive the DownloadProgressButtonPreview stored as their tag, while share loads a transformed
 * cover and opens ShareActivity with a SharePOJO built from the item.
 */
package com.jalmelio.wallpaper.part.home.adapter;

import ad.recycler.AdInterleavedAdapter;
import ad.recycler.AdViewHolder;
import app.reward.RewardGate;
import app.home.ui.common.radius.RadiusHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jalmelio.share.pojo.SharePOJO;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.StoragePaths;
import com.jalmelio.wallpaper.app.AppApplication;
import com.jalmelio.wallpaper.support.transform.WechatShareTransformation;
import com.jalmelio.wallpaper.part.home.bean.VideoBean;
import com.jalmelio.wallpaper.part.home.bean.VideoShare;
import com.jalmelio.wallpaper.part.home.pojo.DetailPOJO;
import com.jalmelio.wallpaper.part.home.pojo.WallpaperPOJO;
import com.jalmelio.wallpaper.part.home.pojo.WallpaperPreviewListData;
import com.jalmelio.wallpaper.part.preview.widget.DownloadProgressButtonPreview;
import com.jalmelio.wallpaper.part.share.ShareActivity;
import com.jalmelio.wallpaper.util.ScreenUtils;

import java.net.URLEncoder;
import java.util.List;

public final class WallpaperListPreviewAdapter
        extends AdInterleavedAdapter<WallpaperPreviewListData.WallpaperPreviewItem, WallpaperListPreviewAdapter.WallpaperListPreviewHolder>
        implements View.OnClickListener {

    private Activity activity;

    public WallpaperListPreviewAdapter(Activity context) {
        // The screen width and height go to the ad base class, together with its fixed
        // configuration values.
        super(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context), 0, 1, 1, 7, 0);
        this.activity = context;
    }

    @Override
    protected void childBindViewHolder(@NonNull AdViewHolder holder, WallpaperPreviewListData.WallpaperPreviewItem wallpaperPreviewItem) {
        final WallpaperListPreviewHolder wallpaperListPreviewHolder = (WallpaperListPreviewHolder) holder;
        wallpaperListPreviewHolder.titleTextView.setText(wallpaperPreviewItem.title);

        final Context context = holder.itemView.getContext();
        // The cover request is handed to reqBuilder.thumbnail before the full src image is loaded into the
        // preview.
        final RequestBuilder<Bitmap> reqBuilder = Glide.with(context)
                .asBitmap()
                .load(wallpaperPreviewItem.src.url);

        final RequestBuilder<Bitmap> lowResReqBuilder = Glide.with(context)
                .asBitmap()
                .load(wallpaperPreviewItem.cover.url);
        reqBuilder.thumbnail(lowResReqBuilder);
        reqBuilder.into(wallpaperListPreviewHolder.previewImageView);

        // Holders are recycled, so any running animation and the attach listener from a previous
        // bind are removed first; otherwise a reused row could keep bobbing or collect several
        // listeners.
        final View handView = wallpaperListPreviewHolder.itemView.findViewById(R.id.mx_detail_live_handle);
        handView.clearAnimation();
        if (wallpaperListPreviewHolder.handAttachListener != null) {
            handView.removeOnAttachStateChangeListener(wallpaperListPreviewHolder.handAttachListener);
            wallpaperListPreviewHolder.handAttachListener = null;
        }

        // The data index is stored on the hand view so the attach listener can check, when it
        // fires, that this view still shows data index 0.
        int dataIndex = getDataIndex(wallpaperPreviewItem);
        handView.setTag(dataIndex);
        if (dataIndex == 0) {
            handView.setVisibility(View.VISIBLE);
            handView.addOnAttachStateChangeListener(wallpaperListPreviewHolder.handAttachListener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // The view may have been rebound to another item between binding and
                    // attaching, so the tag is checked again here.
                    if ((Integer) v.getTag() != 0) {
                        return;
                    }
                    // Moves the hand vertically between 5dp and 20dp below its place in 500ms
                    // steps, reversing each time and repeating until detaching clears the
                    // animation.
                    Animation mAnimation = new TranslateAnimation(0f, 0f, ScreenUtils.dp2px(context, 5f), ScreenUtils.dp2px(context, 20f));
                    mAnimation.setDuration(500L);
                    mAnimation.setRepeatCount(-1);
                    mAnimation.setRepeatMode(Animation.REVERSE);
                    v.startAnimation(mAnimation);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    v.clearAnimation();
                }
            });
        } else {
            handView.setVisibility(View.GONE);
        }

        // The button is bound to a VideoBean built from this item, with "detail" as the second
        // argument.
        wallpaperListPreviewHolder.actionTitleButton.bindData(beanBridge(wallpaperPreviewItem), "detail");
        wallpaperListPreviewHolder.actionTitleButton.setText("\u8bbe\u4e3a\u4e3b\u9898\u684c\u9762");
        // The save bar and the action container both carry the same button as their tag, so
        // onClick can drive it; the share bar carries the item itself.
        wallpaperListPreviewHolder.save.setTag(wallpaperListPreviewHolder.actionTitleButton);
        wallpaperListPreviewHolder.actionContainer.setTag(wallpaperListPreviewHolder.actionTitleButton);
        wallpaperListPreviewHolder.share.setTag(wallpaperPreviewItem);
    }

    /**
     * Adapts a preview item to the VideoBean that the button's bindData takes. Both resid and
     * themeid take item.id, share is the default for that id, and preview is the cover URL. A
     * DetailPOJO carries the share data and the tags.
     */
    private VideoBean beanBridge(WallpaperPreviewListData.WallpaperPreviewItem item) {
        VideoBean bean = new VideoBean();
        bean.url = item.src.url;
        bean.title = item.title;
        bean.resid = item.id;
        bean.themeid = item.id;
        bean.share = VideoShare.getDefault(item.id);
        bean.iswallpaper = true;

        DetailPOJO detailPOJO = new DetailPOJO();

        detailPOJO.wallpaper = new WallpaperPOJO();
        detailPOJO.wallpaper.share = bean.share;
        detailPOJO.wallpaper.tags = item.tags;

        bean.mDetailPOJO = detailPOJO;
        bean.preview = item.cover.url;
        return bean;
    }

    @Override
    protected WallpaperListPreviewHolder childCreateViewHolder(ViewGroup parent, int viewType) {
        final Context context = parent.getContext();
        final View view = LayoutInflater.from(context).inflate(R.layout.wallpaperlist_item, parent, false);
        final WallpaperListPreviewHolder holder = new WallpaperListPreviewHolder(view);

        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.titleTextView.getLayoutParams();
        // The title's top margin is the status bar height plus dp2px(9), which keeps the title
        // clear of the status bar on a full-screen row.
        params.topMargin = ScreenUtils.getStatusBarHeight(context) + ScreenUtils.dp2px(context, 9);
        holder.titleTextView.setLayoutParams(params);

        // One listener, the adapter, serves all three controls; onClick tells them apart by view
        // id and reads the tag set at bind time.
        holder.share.setOnClickListener(this);
        holder.save.setOnClickListener(this);
        holder.actionContainer.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onClick(final View view) {
        // The callback goes to RewardGate.guardDownload, which decides whether and when it runs.
        // When it runs, it switches the button to mode 1 and then runs the button's own click
        // handling.
        if (view.getId() == R.id.mx_wallpaperlist_save_bar) {  // Download
            RewardGate.getInstance().guardDownload(activity, new RewardGate.RewardCallback() {
                @Override
                public void run() {
                    DownloadProgressButtonPreview budget = (DownloadProgressButtonPreview) view.getTag();
                    budget.setMode(1);
                    budget.onClick(budget);
                }
            });
        } else if (view.getId() == R.id.action_container) { // Usage
            // Same flow as save, but through guardUsage and with mode 0.
            RewardGate.getInstance().guardUsage(activity, new RewardGate.RewardCallback() {
                @Override
                public void run() {
                    DownloadProgressButtonPreview budget = (DownloadProgressButtonPreview) view.getTag();
                    budget.setMode(0);
                    budget.onClick(budget);
                }
            });

        } else if (view.getId() == R.id.mx_wallpaperlist_share_bar) { // Share
            // Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK,
            // which is added below.
            final Context context = view.getContext().getApplicationContext();
            final WallpaperPreviewListData.WallpaperPreviewItem item = (WallpaperPreviewListData.WallpaperPreviewItem) view.getTag();
            // A share bar that has not been bound yet has a null tag, and the tap is ignored.
            if (item == null) return;

            // The share image is the cover passed through WechatShareTransformation, with disk
            // cache strategy DiskCacheStrategy.ALL.
            final RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap();
            builder.load(item.cover.url);
            ((RequestBuilder) ((RequestBuilder) builder.transform(new WechatShareTransformation()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(new CustomTarget<Bitmap>() {
                        // The loaded bitmap is not used here. Its arrival only triggers building
                        // the share link from the format string, the base page, the UTF-8
                        // URL-encoded src URL and 0, along with the title and the subtitle.
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            try {
                                String shareWebUrl = String.format(context.getString(R.string.mx_wallpaper_wallpaper_share_link_format),
                                        "http://share.example/wallpaper/static/wallpaper-share/index.html", URLEncoder.encode(item.src.url, "utf8"), 0);
                                String title = String.format(context.getString(R.string.mx_wallpaper_wallpaper_share_title), item.title);
                                SharePOJO sharePojo = new SharePOJO(title, context.getString(R.string.mx_wallpaper_wallpaper_share_subtitle),
                                        item.cover.url, StoragePaths.shareImageFile, shareWebUrl);
                                Intent intent = new Intent(context, ShareActivity.class);
                                intent.putExtra("SHAREPOJO", sharePojo);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } catch (Exception e) {
                                // Any failure, including an unsupported encoding name, is printed
                                // and no share screen opens.
                                e.printStackTrace();
                            }
                        }

                        // Nothing holds the bitmap, so there is nothing to release.
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });
        }
    }

    @Override
    public void setData(List<WallpaperPreviewListData.WallpaperPreviewItem> data) {
        // After the base class's setData, the whole list is redrawn.
        super.setData(data);
        notifyDataSetChanged();
    }

    public static final class WallpaperListPreviewHolder extends AdViewHolder {

        TextView titleTextView;
        ImageView previewImageView;

        ViewGroup actionContainer;
        DownloadProgressButtonPreview actionTitleButton;
        TextView actionExtraInfoTextView;

        ViewGroup save;
        ViewGroup share;

        /**
         * Kept per holder so that the next bind can remove the listener it added.
         */
        View.OnAttachStateChangeListener handAttachListener;

        WallpaperListPreviewHolder(View view) {
            super(view);
            titleTextView = view.findViewById(R.id.title);
            previewImageView = view.findViewById(R.id.imageview);

            actionContainer = view.findViewById(R.id.action_container);
            actionTitleButton = view.findViewById(R.id.action_title_button);
            actionExtraInfoTextView = view.findViewById(R.id.action_extra_info);

            save = view.findViewById(R.id.mx_wallpaperlist_save_bar);
            share = view.findViewById(R.id.mx_wallpaperlist_share_bar);

            // Rounds the action container's corners with a radius of dp2px(20).
            RadiusHelper.setRadius(actionContainer, ScreenUtils.dp2px(AppApplication.instance, 20));
        }
    }
}
