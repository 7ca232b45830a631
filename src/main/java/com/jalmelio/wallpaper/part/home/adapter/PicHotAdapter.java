package com.jalmelio.wallpaper.part.home.adapter;

import ui.recycler.grid.base.adapter.BaseGridAdapter;
import ui.recycler.grid.base.adapter.BaseGridViewHolder;
import ui.recycler.grid.base.util.CornerUtil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Px;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.core.ui.DisplayUtils;
import com.jalmelio.wallpaper.part.home.pojo.HotThemePOJO;
import com.jalmelio.wallpaper.part.preview.activity.WallpaperListPreviewActivity;
import com.jalmelio.wallpaper.util.ScreenUtils;

/**
 * 热门壁纸
 */
public class PicHotAdapter extends BaseGridAdapter<HotThemePOJO.Item, PicHotAdapter.PicHotViewHolder> {


    public PicHotAdapter(Context context, @Px int singleWidth, @Px int singleHeight) {
        super(singleWidth, singleHeight, ScreenUtils.dp2px(context, 10.0F), 3, 3, 5, 0);
    }

    @Override
    protected void childBindViewHolder(@NonNull BaseGridViewHolder holder, HotThemePOJO.Item item) {
        PicHotViewHolder snakeViewHolder = (PicHotViewHolder) holder;
        Context context = holder.itemView.getContext().getApplicationContext();


        com.bumptech.glide.b_2 limit = Glide.with(context)
                .load(item.cover.url)
                .i();
        limit.b_5(DisplayUtils.getPlaceholder(context));
        limit.a_6(itemWidth, itemHeight);
        limit.a_11(true);
        limit.a_10(DiskCacheStrategy.RESULT);
        limit.a(snakeViewHolder.previewImageView);

        snakeViewHolder.previewImageView.setTag(R.id.tag, item);
        snakeViewHolder.previewImageView.setOnClickListener(clickListener);

        snakeViewHolder.titleTextView.setText(item.title);
    }

    @Override
    protected PicHotViewHolder childCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.snake_list_item_pic_hot, parent, false);

        View titleTextView = view.findViewById(R.id.title_container);
        if (titleTextView != null)
            titleTextView.setVisibility(View.GONE);


        CornerUtil.clipRoundCorner(view, ScreenUtils.dp2px(parent.getContext(), 10.0F));//圆角
        return new PicHotViewHolder(view);

    }


    static class PicHotViewHolder extends BaseGridViewHolder {
        ImageView previewImageView;
        TextView titleTextView;

        PicHotViewHolder(View itemView) {
            super(itemView);
            previewImageView = itemView.findViewById(R.id.preview_iv_view);
            titleTextView = itemView.findViewById(R.id.title);
        }
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HotThemePOJO.Item tag = (HotThemePOJO.Item) v.getTag(R.id.tag);
            WallpaperListPreviewActivity.DataSourceInfo info = new WallpaperListPreviewActivity.DataSourceInfo();
            info.page = tag.page;
            info.item = tag;
            WallpaperListPreviewActivity.start(v.getContext(), info);

        }
    };

}
