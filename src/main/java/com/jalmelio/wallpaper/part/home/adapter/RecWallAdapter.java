/*
 * Shows CardEntity items as rounded image cells in a list that supports load-more paging. For each
 * row, convert loads item.type as a bitmap through Glide with a placeholder from
 * WallpaperHelper.getRandomColor, rounds the bitmap's corners and stores the item as a view tag.
 * The one shared click listener reads that tag back and opens PreviewActivity with it as the
 * "video" extra.
 */
package com.jalmelio.wallpaper.part.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.common.entity.CardEntity;
import com.jalmelio.wallpaper.cache.LivePaperCache;
import com.prisanex.generalrefreshview.adapter.CommonAdapter;
import com.jalmelio.wallpaper.permission.WallpaperHelper;
import com.jalmelio.wallpaper.part.home.bean.VideoBean;
import com.jalmelio.wallpaper.part.preview.activity.PreviewActivity;
import com.prisanex.generalrefreshview.adapter.BaseViewHolder;
import com.prisanex.generalrefreshview.adapter.CommonLoadMoreView;

public class RecWallAdapter extends CommonAdapter<CardEntity>{

    private Fragment mFragment;
    private Context mContext;

    /**
     * Load-more is switched on here, with a CommonLoadMoreView as its footer, so the caller does
     * not have to set up paging.
     */
    public RecWallAdapter(Context context, Fragment fragment) {
        super(context, R.layout.discovery_item);
        mContext = context;
        mFragment = fragment;
        setLoadMoreEnable(true);
        setLoadMoreView(new CommonLoadMoreView(context));
    }

    @Override
    protected void convert(BaseViewHolder helper, final CardEntity item, int position) {
        final ImageView iv = helper.getView(R.id.live_recommend_wall_iv, -1, LivePaperCache.itemHeight);

        // skipMemoryCache(true) makes every rebind fetch the bitmap again from the disk cache or
        // the network instead of the memory cache.
        Glide.with(mFragment.getContext())
                .asBitmap()
                .load(item.type)
                .placeholder(WallpaperHelper.getRandomColor(mContext))
                .skipMemoryCache(true)
                .into(new BitmapImageViewTarget(iv) {
                    // Replaces the default bitmap display: the bitmap is wrapped in a
                    // RoundedBitmapDrawable with a corner radius of 10 pixels before it is set on
                    // the view.
                    @Override
                    protected void setResource(Bitmap resource) {
                        final RoundedBitmapDrawable rbd = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                        rbd.setCornerRadius(10);
                        iv.setImageDrawable(rbd);
                    }
                });

        // The item is stored under a fixed tag key so the single shared listener can tell which
        // row was tapped.
        iv.setTag(2131296740, item);
        iv.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener  = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            VideoBean videoBean = (VideoBean) v.getTag(2131296740);
            Intent intent = new Intent(mContext, PreviewActivity.class);
            intent.putExtra("video", videoBean);
            mContext.startActivity(intent);
        }
    };
}
