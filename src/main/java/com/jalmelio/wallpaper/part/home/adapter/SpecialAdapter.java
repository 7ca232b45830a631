/*
 * Shows special-topic banners in a list that also carries ads. Each banner is a full-width image
 * with rounded corners that opens a category detail screen on tap. The constructor sizes the
 * banner from the screen and gives the base adapter the same size for ad cells. convert loads each
 * cover through Glide tied to the fragment and stores the bean on the view for the shared click
 * listener.
 */
package com.jalmelio.wallpaper.part.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.core.ui.DisplayUtils;
import com.jalmelio.wallpaper.part.home.activity.ClassifyDetailActivity;
import com.jalmelio.wallpaper.part.home.bean.SpecialBean;
import com.prisanex.generalrefreshview.adapter.BaseViewHolder;

import java.util.HashMap;
import java.util.Map;

public class SpecialAdapter extends adAdapter<SpecialBean> {

    private Context mContext;
    private Fragment mFragment;
    private int singleHeight;

    public SpecialAdapter(Activity context, Fragment fragment) {
        super(context, R.layout.special_item_view_layout, 7);
        this.mFragment = fragment;
        this.mContext = context;
        // Example: on a 1080 px screen where 20dp is 60 px, the width is 1020 px, and 1020 / 3.6
        // truncates to a height of 283 px.
        float width = DisplayUtils.getScreenWidth(context) - DisplayUtils.dp2px(context, 20.0F);
        singleHeight = (int) (width / 3.6f);
        setAdSize((int) width, singleHeight);
    }

    @Override
    protected void convert(BaseViewHolder holder, SpecialBean dataBean, int position) {
        ImageView imageView = (ImageView) holder.getView(R.id.item_preview_cover, -1, singleHeight);

        // Loading through the fragment ties the request to the fragment's lifecycle, so it pauses
        // and clears along with it.
        RequestBuilder<Bitmap> request = Glide.with(mFragment).asBitmap().load(dataBean.cover);
        request.skipMemoryCache(true);
        request.placeholder(DisplayUtils.getPlaceholder(mContext));
        request.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // The custom target wraps the bitmap in a rounded drawable with a 10 px radius instead of
        // setting it directly.
        request.into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable factory = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                factory.setCornerRadius(10);
                imageView.setImageDrawable(factory);
            }
        });

        imageView.setTag(R.id.tag, dataBean);
        imageView.setOnClickListener(clickListener);
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SpecialBean tag = (SpecialBean) v.getTag(R.id.tag);
            Map<String, String> extras = new HashMap<>();
            extras.put("title", tag.title);
            // Passes the title and target URL as extras. mContext is the activity given to the
            // constructor, so it can start the screen without a new-task flag.
            Intent it = new Intent(mContext, ClassifyDetailActivity.class);
            it.putExtra("title", tag.title);
            it.putExtra("url", tag.targetUrl);
            mContext.startActivity(it);
        }
    };
}
