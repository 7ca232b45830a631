/*
 * Shows MenuItemBean categories as a grid of rounded cover pictures and opens
 * ClassifyDetailActivity for the one tapped. The constructor works out one cell height from the
 * screen width. convert sizes each picture view with that height, loads the cover through Glide
 * tied to the fragment and stores the item as the view's tagFirst tag. The single shared click
 * listener reads that tag back to fill the title and url extras.
 */
package com.jalmelio.wallpaper.part.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.permission.WallpaperHelper;
import com.jalmelio.wallpaper.part.home.activity.ClassifyDetailActivity;
import com.jalmelio.wallpaper.part.home.bean.MenuItemBean;
import com.prisanex.generalrefreshview.adapter.BaseViewHolder;
import com.prisanex.generalrefreshview.adapter.CommonAdapter;

import java.util.HashMap;
import java.util.Map;

public class ClassifyAdapter extends CommonAdapter<MenuItemBean> {

    private int singleHeight;

    private Fragment mFragment;

    public ClassifyAdapter(Context context, Fragment fragment) {
        super(context, R.layout.classify_item);
        mFragment = fragment;
        // Takes half of the screen width minus 25dp, then divides by 1.87. Example: a 1080 px
        // screen at density 3 gives (1080 - 75) / 2 / 1.87 ≈ 268.7, truncated to 268 px.
        singleHeight = (int) ((WallpaperHelper.getScreenWidth(context)
                - WallpaperHelper.dipToPx(context, 25f)) / 2f / 1.87f);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is set in convert on every bind, so a recycled view always points at the
            // item it currently shows.
            MenuItemBean item = (MenuItemBean) v.getTag(R.id.tagFirst);
            Map<String, String> map = new HashMap<String, String>();
            map.put("title", item.name);
            Intent intent = new Intent(mContext, ClassifyDetailActivity.class);
            intent.putExtra("title", item.name);
            intent.putExtra("url", item.url);
            mContext.startActivity(intent);
        }
    };

    @Override
    protected void convert(BaseViewHolder holder, MenuItemBean item, int position) {
        final ImageView imageView = (ImageView) holder.getView(R.id.pic, ViewGroup.LayoutParams.MATCH_PARENT, singleHeight);
        // Tying the request to the fragment lets Glide pause and clear the load with the
        // fragment's lifecycle.
        RequestBuilder<Bitmap> boxRequest = Glide.with(mFragment).asBitmap();
        boxRequest.load(item.cover);
        boxRequest.skipMemoryCache(true).into(new BitmapImageViewTarget(imageView) {

            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable rbd = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                // The radius is in pixels, so the visible rounding shrinks on denser screens.
                rbd.setCornerRadius(10);
                imageView.setImageDrawable(rbd);
            }
        });
        imageView.setTag(R.id.tagFirst, item);
        imageView.setOnClickListener(clickListener);
    }
}
