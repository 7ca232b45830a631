/*
 * Renders a grid card: a header row above a GridLayout of image cells, each with a duration label
 * and a play overlay. setData(CardEntity) parses the JSON into CardGridImagePOJO, passes its
 * header to the CardHeaderView and rebuilds one cell per list item. onMeasure then places the
 * cells in rows and columns from each item's span, reading the item back from the image view's
 * tag. Tapping a cell opens PreviewActivity with a VideoBean built from that item.
 */
package com.jalmelio.wallpaper.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.gridlayout.widget.GridLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.common.entity.CardEntity;
import com.jalmelio.wallpaper.common.pojo.CardGridImagePOJO;
import com.jalmelio.wallpaper.common.pojo.TargetAbleImagePOJO;
import com.jalmelio.wallpaper.permission.WallpaperHelper;
import com.jalmelio.wallpaper.part.home.bean.VideoBean;
import com.jalmelio.wallpaper.part.home.bean.VideoShare;
import com.jalmelio.wallpaper.part.preview.activity.PreviewActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 格图、
 */
public class CardViewGridImage extends CardView {

    private CardHeaderView mCardHeaderViewView;
    private GridLayout mItemListView;

    /**
     * Last accepted data; onMeasure reads its span count unguarded, so setData must run before the
     * first measure pass.
     */
    private CardGridImagePOJO mCardData;

    /**
     * Hours are not shown: 3725 seconds formats as 02:05 (in UTC, set in the constructor).
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("mm:ss", Locale.CHINA);

    public CardViewGridImage(Context context) {
        this(context, null);
    }

    public CardViewGridImage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        // 计算单个条目的默认高度
        float itemWidth = (WallpaperHelper.getScreenWidth(context)-WallpaperHelper.dipToPx(context,25)) / 1.0F;
        // Cell height from screen width: if getScreenWidth gives 1080 and dipToPx(25) gives 75,
        // (1080 - 75) / 1.66 = 605.4, stored as 605.
        singleHeight = (int) (itemWidth / 1.66f);
    }

    private int singleHeight;

    /**
     * 将秒格式化为时间
     * @param seconds 秒数
     * @return 格式为 mm:ss 的时间
     */
    private String formatTime(long seconds){
        // Seconds become milliseconds since the epoch; with the UTC zone, 65 seconds formats as
        // 01:05.
        Date date = new Date(seconds * 1000);
        String time = sdf.format(date);
        return time;
    }

    private void setCell(CardGridImagePOJO cardData) {
        // Clears earlier cells so repeated setData calls do not pile up items.
        mItemListView.removeAllViews();

        for (final TargetAbleImagePOJO item : cardData.list) {
            // Inflated with no parent, so the XML root's layout params are dropped; onMeasure
            // assigns GridLayout params instead.
            View childView = LayoutInflater.from(mContext).inflate(R.layout.common_card_grid_image_item, null);
            final ImageView imageView = childView.findViewById(R.id.imageview);
            TextView mtime = childView.findViewById(R.id.mtime);
            final RelativeLayout playmain = childView.findViewById(R.id.playmain);
            mtime.setText(formatTime(item.duration));

            // 获取 请求管理器
            final RequestBuilder<Bitmap> rg = Glide.with((Activity) mContext).asBitmap();
            // The cast above needs an Activity context. The memory cache is skipped and only
            // source data is disk-cached, and a random color shows until the bitmap arrives.
            rg.load(item.cover.url).placeholder(WallpaperHelper.getRandomColor(mContext)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.DATA).into(new ImageViewTarget<Bitmap>(imageView) {
                @Override
                protected void setResource(@Nullable Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(),resource);
                    // The radius is 10 pixels, not dp; the play overlay appears only once a bitmap
                    // has been set.
                    circularBitmapDrawable.setCornerRadius(10);
                    view.setImageDrawable(circularBitmapDrawable);
                    if (circularBitmapDrawable!=null){
                        playmain.setVisibility(VISIBLE);
                    }
                }
            });

            // The tag carries the item so onMeasure can read its span; every cell must have it.
            imageView.setTag(item);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoBean videoBean = new VideoBean();
                    videoBean.url = item.preview;
                    videoBean.title = item.title;
                    videoBean.resid = item.id;
                    videoBean.size = item.size;
                    videoBean.preview = item.cover.url;

                    VideoShare videoShare = new VideoShare();
                    // Share info is attached only when the item has a share url; otherwise the
                    // bean's share stays unset.
                    if (item.share!=null&&item.share.url!=null){
                        videoShare.url = item.share.url;
                        videoBean.share = videoShare;
                    }
                    Intent detail = new Intent(mContext, PreviewActivity.class);
                    detail.putExtra("video", videoBean);
                    mContext.startActivity(detail);
                }
            });
            // 添加到网格项目中
            mItemListView.addView(childView);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mCardHeaderViewView = findViewById(R.id.card_header);
        mItemListView = findViewById(R.id.grid_list);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Holds the number of cells (one per item), not the number of columns.
        int columnCount = mItemListView.getChildCount();
        int cellCount = mCardData.getSpanCount();
        mItemListView.setColumnCount(cellCount);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - mItemListView.getPaddingLeft() - mItemListView.getPaddingRight();
        // Example: 1080 wide, no padding and span count 3 give 360 per column, so a span-2 cell is
        // 720 wide; every cell is singleHeight tall whatever its span.
        int itemWidth = (int) ((float) widthSize / cellCount);

        int currentRow = 0;
        int currentColumn = 0;
        int cellSpan;
        for (int index = 0; index < columnCount; ++index) {
            View itemChildView = mItemListView.getChildAt(index);
            ImageView imageView = itemChildView.findViewById(R.id.imageview);
            TargetAbleImagePOJO grid = (TargetAbleImagePOJO) imageView.getTag();
            cellSpan = grid.getSpan(1);

            // A cell that would overrun the last column starts a new row: with 2 columns and spans
            // 1, 1, 2, the third cell goes to column 0 of row 1.
            if ((currentColumn + cellSpan) > cellCount) {
                currentColumn = 0;
                currentRow++;
            }

            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
            layoutParams.width = itemWidth * cellSpan;
            layoutParams.height = singleHeight;
            layoutParams.columnSpec = GridLayout.spec(currentColumn, cellSpan);
            layoutParams.rowSpec = GridLayout.spec(currentRow, 1);
            itemChildView.setLayoutParams(layoutParams);

            currentColumn += cellSpan;
        }

        // Params are set before super measures, so the GridLayout uses these positions in this
        // same pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean setData(CardEntity cardEntity) {
        if (!setData(mGson.fromJson(cardEntity.data, CardGridImagePOJO.class))) {
            return false;
        }
        // The entity is stored only when parsing gave data, so updateCardData works only after a
        // successful call.
        mCardEntity = cardEntity;
        return true;
    }

    public boolean setData(CardGridImagePOJO cardGridImagePOJO) {
        // A null object returns false and leaves the previous header and cells in place.
        if (cardGridImagePOJO == null) {
            return false;
        }
        mCardData = cardGridImagePOJO;
        mCardHeaderViewView.setData(mCardData.header);
        setCell(mCardData);
        return true;
    }


}
