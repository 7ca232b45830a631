/*
 * Shows a single image card with a header: setData(CardEntity) parses the JSON into CardImagePOJO,
 * hands its header to the CardHeaderView and loads the cover with Glide. Tapping the image calls
 * SupperContext.navigation with the card.
 */
package com.jalmelio.wallpaper.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.common.entity.CardEntity;
import com.jalmelio.wallpaper.common.pojo.CardImagePOJO;

/**
 *  图片、
 */
public class CardViewImage extends CardView {

    private CardHeaderView mCardHeaderViewView;
    private ImageView mImageView;

    public CardViewImage(Context context) {
        this(context, null);
    }

    public CardViewImage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mCardHeaderViewView = findViewById(R.id.card_header);
        mImageView = findViewById(R.id.card_image);
    }

    @Override
    public boolean setData(CardEntity cardEntity) {
        // Unlike the base setData, this does not store the entity.
        return setData(mGson.fromJson(cardEntity.data, CardImagePOJO.class));
    }

    public boolean setData(final CardImagePOJO card) {
        if(card == null){
            return false;
        }
        mCardHeaderViewView.setData(card.header);
        //渲染图片
        if (!TextUtils.isEmpty(card.cover.url)) {
            Glide.with(getContext()).asBitmap().load(card.cover.url).into(mImageView);
        }

        // 点击事件导航处理
        mImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing when the context does not implement SupperContext.
                if (mSupperContext != null) {
                    mSupperContext.navigation(card);
                }
            }
        });
        return true;
    }
}
