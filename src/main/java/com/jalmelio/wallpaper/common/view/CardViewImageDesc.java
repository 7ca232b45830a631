/*
 * Shows a titled image that, when tapped, opens either a wallpaper list preview or a wallpaper
 * detail screen. The constructor derives the image height from screen width, and onFinishInflate
 * applies it and hides the layout_out section. setData(CardImageDescPOJO) then sets the title,
 * loads the rounded cover and attaches the tap handler. Only the constructor taking AttributeSet
 * exists, so instances come from layout inflation or from callers that pass attributes.
 */
package com.jalmelio.wallpaper.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.common.entity.CardEntity;
import com.jalmelio.wallpaper.common.pojo.CardImageDescPOJO;
import com.jalmelio.wallpaper.permission.WallpaperHelper;
import com.jalmelio.wallpaper.part.home.bean.VideoBean;
import com.jalmelio.wallpaper.part.home.bean.VideoShare;
import com.jalmelio.wallpaper.part.home.pojo.DetailPOJO;
import com.jalmelio.wallpaper.part.home.pojo.WallpaperPOJO;
import com.jalmelio.wallpaper.part.preview.activity.WallDeTailActivity;
import com.jalmelio.wallpaper.part.preview.activity.WallpaperListPreviewActivity;

/**
 * 文本介绍
 */
public class CardViewImageDesc extends CardView {

    private TextView mCardText;
    private ImageView mCardImage;
    private LinearLayout mLayoutout;
    /**
     * Same formula as the grid card: screen width minus dipToPx(25), divided by 1.66.
     */
    private int singleHeight;

    public CardViewImageDesc(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float itemWidth = (WallpaperHelper.getScreenWidth(context) - WallpaperHelper.dipToPx(context, 25)) / 1.0F;
        singleHeight = (int) (itemWidth / 1.66f);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mCardText = findViewById(R.id.card_text);
        mCardImage = findViewById(R.id.card_image);

        // This relies on the constructor having computed singleHeight before inflation finishes.
        mCardImage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, singleHeight));

        mLayoutout = findViewById(R.id.layout_out);
        // The section starts hidden, and no method of this class shows it again.
        mLayoutout.setVisibility(GONE);
    }

    public void setData(final CardImageDescPOJO data) {
        // Null data returns without touching the views.
        if (data == null) {
            return;
        }
        // An empty title keeps the previous text.
        if (!TextUtils.isEmpty(data.title)) {
            mCardText.setText(data.title);
        }
        // 获取 请求管理器
        final RequestBuilder<Bitmap> rg = Glide.with((Activity) mContext).asBitmap();
        // Needs an Activity context for the cast above and a non-null cover; corners are rounded
        // to 10 pixels once the bitmap arrives.
        rg.load(data.cover.url).placeholder(WallpaperHelper.getRandomColor(mContext)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.DATA).into(new ImageViewTarget<Bitmap>(mCardImage) {
            @Override
            protected void setResource(@Nullable Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(),resource);
                circularBitmapDrawable.setCornerRadius(10);
                mCardImage.setImageDrawable(circularBitmapDrawable);
            }
        });

        // Without a SupperContext or an available target, the image gets no click handler from
        // this call.
        if (mSupperContext == null || !data.isTargetAvailable()) {
            return;
        }
        mCardImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WallpaperListPreviewActivity.DataSourceInfo dataSourceInfo = data.data;
                // Source info whose base item has zero duration goes to the list preview; anything
                // else, including null info, opens WallDeTailActivity. When info is present,
                // baseItem and src must be non-null.
                if(dataSourceInfo!=null&&dataSourceInfo.baseItem.src.duration==0){
                    WallpaperListPreviewActivity.start(mContext, dataSourceInfo);
                }else{
                    VideoBean videoBean = new VideoBean();
                    Intent detail = new Intent(mContext, WallDeTailActivity.class);
                    videoBean.url = data.wallpaper;
                    videoBean.title = data.title;
                    videoBean.resid = data.id;
                    videoBean.iswallpaper = true;
                    // The preview url is the wallpaper url itself.
                    videoBean.preview = videoBean.url;

                    if (data.share!=null&&data.share.url!=null){
                        VideoShare videoShare = new VideoShare();
                        videoShare.url = data.share.url;
                        videoBean.share = videoShare;
                    }else{
                        // Without a share url, a default share built from the id is used.
                        videoBean.share = VideoShare.getWallpaperDefault(data.id);
                    }
                    DetailPOJO detailPOJO = new DetailPOJO();
                    detailPOJO.wallpaper = new WallpaperPOJO();
                    // DetailPOJO carries the same share plus the tags to the detail screen.
                    detailPOJO.wallpaper.share = videoBean.share;
                    detailPOJO.wallpaper.tags = data.tags;
                    videoBean.mDetailPOJO = detailPOJO;
                    detail.putExtra("video", videoBean);
                    mContext.startActivity(detail);
                }
            }
        });
    }

    @Override
    public boolean setData(CardEntity cardEntity) {
        // Returns true even when parsing yields null, and does not store the entity.
        setData(mGson.fromJson(cardEntity.data, CardImageDescPOJO.class));
        return true;
    }
}
