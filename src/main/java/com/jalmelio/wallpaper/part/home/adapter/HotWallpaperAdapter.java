/*
 * Feeds a grid of hot wallpaper or video items through AdInterleavedAdapter, which supplies the
 * item size used for loading. While the underlying list is empty, getItemCount and getItemViewType
 * together report spanCount * 4 placeholder cells, which childCreateViewHolder inflates from the
 * empty layout. Each real cell loads its cover at the item size, shows an mm:ss duration in video
 * mode and keeps its item in the tagFirst tag. The shared click listener reads that tag back and
 * opens the video or picture preview with a DataSourceInfo built from the item.
 */
package com.jalmelio.wallpaper.part.home.adapter;

import ad.recycler.AdInterleavedAdapter;
import ad.recycler.AdViewHolder;
import app.home.ui.common.radius.RadiusHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Px;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.permission.WallpaperHelper;
import com.jalmelio.wallpaper.part.home.pojo.HotThemePOJO;
import com.jalmelio.wallpaper.part.preview.activity.PreviewScrollActivity;
import com.jalmelio.wallpaper.part.preview.activity.WallpaperListPreviewActivity;
import com.jalmelio.wallpaper.util.ScreenUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 壁纸佳作的adapter
 */

public class HotWallpaperAdapter extends AdInterleavedAdapter<HotThemePOJO.Item, HotWallpaperAdapter.PicHotViewHolder> {

    private final int spanCount;

    /**
     * View type for placeholder cells; getItemViewType returns it only while the underlying list
     * is empty.
     */
    private final int TYPE_EMPTY = 100;
    private boolean isVideo = false;
    private final SimpleDateFormat durationFormat;
    private String initialUrl;

    public HotWallpaperAdapter(Context context, @Px int itemWidth, @Px int itemHeight,
                               int spanCount, boolean isVideo, String initialUrl) {
        super(itemWidth, itemHeight, ScreenUtils.dipToPx(context, 10f), 3, 3, 6, 0);
        this.spanCount = spanCount;
        this.isVideo = isVideo;
        // Formatting in UTC makes a duration in milliseconds read as elapsed time; in a +05:30
        // zone the offset would be added and 75 s would show as 31:15 instead of 01:15.
        this.durationFormat = isVideo ? new SimpleDateFormat("mm:ss", Locale.getDefault()) : null;
        if (isVideo) {
            this.durationFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        this.initialUrl = initialUrl;
    }

    @Override
    protected void childBindViewHolder(@NonNull AdViewHolder holder, HotThemePOJO.Item item) {
        if (item == null) {
            return;
        }

        PicHotViewHolder wallpaperHotViewHolder = (PicHotViewHolder) holder;
        // The container around the duration text is shown only in video mode, so picture cells
        // don't keep an empty badge.
        ViewGroup parent = (ViewGroup) wallpaperHotViewHolder.durationTextView.getParent();
        if (isVideo) {
            // Seconds are scaled to milliseconds; with only minutes and seconds in the pattern,
            // 3700 s shows as 01:40.
            wallpaperHotViewHolder.durationTextView.setText(durationFormat.format(new Date(item.src.duration * 1000)));
            parent.setVisibility(View.VISIBLE);
        } else {
            parent.setVisibility(View.GONE);
        }
        wallpaperHotViewHolder.durationTextView.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        // The application context keeps the load from being tied to any activity's lifecycle.
        Context context = holder.itemView.getContext().getApplicationContext();
        RequestBuilder<Bitmap> request = Glide.with(context).asBitmap();
        request.load(item.cover.url);
        // override fixes the decoded size to one cell, and skipMemoryCache sends each bind past
        // Glide's memory cache.
        request.placeholder(WallpaperHelper.getRandomColor(context)).override(itemWidth, itemHeight)
                .skipMemoryCache(true).into(wallpaperHotViewHolder.previewImageView);
        wallpaperHotViewHolder.previewImageView.setTag(R.id.tagFirst, item);
        wallpaperHotViewHolder.previewImageView.setOnClickListener(clickListener);
    }

    @Override
    protected PicHotViewHolder childCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.find_theme_empty_item, parent, false);
            return new PicHotViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.picture_hot_item, parent, false);
            View vipMark = view.findViewById(R.id.vip_mark);
            if (vipMark != null) {
                vipMark.setVisibility(View.GONE);//在这里隐藏vip标志
            }
            // Every real cell gets 10dp rounded corners; placeholder cells are left as inflated.
            RadiusHelper.setCornerRadius(view, ScreenUtils.dipToPx(parent.getContext(), 10f));
            return new PicHotViewHolder(view);
        }

    }

    @Override
    public int getItemCount() {
        // Example: with spanCount 3 and nothing loaded, 12 placeholder cells fill four rows.
        return super.getItemCount() == 0 ? spanCount * 4 : super.getItemCount();//数量为0时展示spanCount * 4个空态
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemCount() == 0 ? TYPE_EMPTY : super.getItemViewType(position);//数量为0时展示空态
    }

    static class PicHotViewHolder extends AdViewHolder {
        ImageView previewImageView;
        TextView durationTextView;

        PicHotViewHolder(View itemView) {
            super(itemView);
            previewImageView = itemView.findViewById(R.id.previewImageView);
            durationTextView = itemView.findViewById(R.id.duration_view);
        }
    }

    private View.OnClickListener clickListener = v -> {
        HotThemePOJO.Item item = (HotThemePOJO.Item) v.getTag(R.id.tagFirst);
        //壁纸预览
        WallpaperListPreviewActivity.DataSourceInfo info = new WallpaperListPreviewActivity.DataSourceInfo();
        info.sourceType = item.page;
        info.baseItem = item;

        // TextUtils.isEmpty covers both null and "", so either case falls back to the url the
        // adapter was built with.
        if (TextUtils.isEmpty(item.groupUrl)) {
            //切换到兜底，使用初始值
            info.url = this.initialUrl;
        } else {
            info.url = item.groupUrl;
        }

        // Video items open the scrolling preview and pictures open the list preview; both receive
        // the same DataSourceInfo.
        if (isVideo) {
            PreviewScrollActivity.start(v.getContext(), info);
        } else {
            WallpaperListPreviewActivity.start(v.getContext(), info);
        }
    };

}
