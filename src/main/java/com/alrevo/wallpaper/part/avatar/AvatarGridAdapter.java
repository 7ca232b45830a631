/*
 * Grid adapter for avatar thumbnails built on AdInterleavedAdapter, which receives the pixel cell
 * size and spacing from the constructor and supplies counts and view types once real data exists.
 * While no real data is held it reports 18 placeholder cells of type 100, plain colored
 * FrameLayouts with no children. Each bound thumbnail loads its preview with Glide and stores its
 * AvatarBean as the tag, and the adapter's onClick reads that tag to open AvatarDetailActivity
 * with the bean's source URL.
 */
package com.alrevo.wallpaper.part.avatar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.jalmelio.wallpaper.R;
import com.alrevo.wallpaper.part.bean.AvatarBean;

import ad.recycler.AdInterleavedAdapter;
import ad.recycler.AdViewHolder;

public final class AvatarGridAdapter extends AdInterleavedAdapter<AvatarBean, AvatarGridAdapter.GridViewHolder>
        implements View.OnClickListener {
    public AvatarGridAdapter(@Px int itemWidth, @Px int itemHeight, @Px int itemSpacing) {
        super(itemWidth, itemHeight, itemSpacing,
                6 - 4, 6, 11, 0);
    }

    @Override
    protected void childBindViewHolder(@NonNull AdViewHolder holder, @Nullable AvatarBean data) {
        // Binding stops if the Activity behind the cell is finishing or destroyed, as Glide will
        // not start loads for a destroyed Activity.
        Context ctx = holder.itemView.getContext();

        if (ctx instanceof Activity) {
            Activity activity = (Activity) ctx;

            if (activity.isFinishing() || activity.isDestroyed()) {
                ctx = null;
            }
        }

        if (ctx == null) {
            return;
        }

        GridViewHolder viewHolder = (GridViewHolder) holder;

        // Holders whose view has no preview child, such as the placeholder FrameLayouts, are left
        // unbound.
        if (viewHolder.preview == null) {
            return;
        }

        RequestBuilder<Bitmap> builder = Glide.with(ctx)
                .asBitmap();

        builder.load(data.preview);
        builder.into(viewHolder.preview);

        viewHolder.itemView.setTag(data);
        viewHolder.itemView.setOnClickListener(this);
    }

    @Override
    protected GridViewHolder childCreateViewHolder(ViewGroup parent, int viewType) {
        // placeholder cells shown while no data is loaded
        if (viewType == 100) {
            FrameLayout frameLayout = new FrameLayout(parent.getContext());
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
            frameLayout.setBackgroundColor(Color.parseColor("#FF383A44"));
            // The placeholder is built in code with no children, so its preview field stays null
            // and binding skips it.
            GridViewHolder viewHolder = new GridViewHolder(frameLayout);
            return viewHolder;
        } else {
            View root = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_item_avatar, parent, false);

            return new GridViewHolder(root);
        }
    }

    @Override
    public int getItemCount() {
        if (getRealDataCount() == 0) {
            // 6 * 3 gives 18 placeholder cells, six rows of the three-column grid that
            // AvatarListFragment sets up.
            return 6 * 3;
        }

        return super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position uses placeholder type 100 while no real data is held; the base class
        // decides types only after data arrives.
        if (getRealDataCount() == 0) {
            return 100;
        }

        return super.getItemViewType(position);
    }

    @Override
    public void onClick(View v) {
       Object tag = v.getTag();

       if (tag == null) {
           return;
       }

       AvatarBean bean = (AvatarBean) tag;

       // Opens the detail screen with the full source URL rather than the preview URL, and a fixed
       // title string.
       AvatarDetailActivity.start(v.getContext(), bean.src.url, "头像详情");
    }

    static final class GridViewHolder extends AdViewHolder {
        ImageView preview;

        GridViewHolder(View itemView) {
            super(itemView);

            this.preview = itemView.findViewById(R.id.preview);
        }
    }
}
