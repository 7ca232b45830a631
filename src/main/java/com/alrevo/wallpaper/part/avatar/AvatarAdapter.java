/*
 * Backs a vertical list of avatar categories: while no categories are held it shows eight loading
 * rows, and once setData supplies a list it shows one row per category plus one trailing invisible
 * row. Each bound row loads the category icon with Glide, shows the name and stores its AvatarCate
 * as the view tag. The adapter is also the click listener, and it reads that tag to open
 * AvatarListActivity on the first page of the tapped category. The cates list is the only state
 * and setData replaces it as a whole.
 */
package com.alrevo.wallpaper.part.avatar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import com.jalmelio.wallpaper.R;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.jalmelio.wallpaper.app.AppApplication;
import com.jalmelio.wallpaper.api.ApiUrls;
import com.jalmelio.wallpaper.util.ScreenUtils;
import com.alrevo.wallpaper.part.bean.AvatarCate;

import app.home.ui.common.radius.RadiusHelper;

import java.util.ArrayList;
import java.util.List;

public class AvatarAdapter extends RecyclerView.Adapter<AvatarAdapter.AvatarViewHolder>
        implements View.OnClickListener {
    private final List<AvatarCate> cates = new ArrayList<>();

    /**
     * Type 1 is the loading row and is used for every position while cates is empty; otherwise
     * every position, the trailing one included, is type 2.
     */
    @Override
    public int getItemViewType(int position) {
        if (cates.size() == 0) {
            return 1;
        }

        return 2;
    }

    @NonNull
    @Override
    public AvatarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root;

        if (viewType == 1) {
            root = LayoutInflater.from(parent.getContext())
                    .inflate(com.jalmelio.wallpaper.R.layout.recycler_item_avatar_cate_loading, parent, false);
        } else {
            root = LayoutInflater.from(parent.getContext())
                    .inflate(com.jalmelio.wallpaper.R.layout.recycler_item_avatar_cate, parent, false);
        }

        return new AvatarViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull AvatarViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            return;
        }

        // the extra trailing item is kept invisible
        if (position == cates.size()) {
            holder.itemView.setVisibility(View.INVISIBLE);

            return;
        }

        holder.itemView.setVisibility(View.VISIBLE);

        Context ctx = holder.itemView.getContext();

        // The image load is skipped when the hosting Activity is finishing or destroyed, since
        // Glide will not start loads for a destroyed Activity.
        if (ctx instanceof Activity) {
            Activity activity = (Activity) ctx;

            if (activity.isFinishing() || activity.isDestroyed()) {
                ctx = null;
            }
        }

        if (ctx == null) {
            return;
        }

        AvatarCate bean = cates.get(position);

        holder.title.setText(bean.cateName);

        RequestBuilder<Bitmap> builder = Glide.with(ctx)
                .asBitmap();

        builder.load(bean.cateIcon);
        builder.into(holder.icon);

        // The bean is stored as the tag so the shared onClick can tell which category was tapped
        // without tracking adapter positions.
        holder.itemView.setTag(bean);
        holder.itemView.setOnClickListener(this);
    }

    /**
     * With 3 categories this returns 4: positions 0 to 2 are categories and position 3 is the
     * hidden trailing row; with none it returns 8 loading rows.
     */
    @Override
    public int getItemCount() {
        if (cates.size() == 0) {
            return 8;
        }

        return cates.size() + 1;
    }

    /**
     * Counts real categories only, excluding loading and trailing rows, so callers can use 0 to
     * mean nothing has loaded yet.
     */
    public int getDataCount() {
        return cates.size();
    }

    /**
     * A null list just clears the adapter, which brings back the eight loading rows.
     */
    public void setData(List<AvatarCate> data) {
        cates.clear();

        if (data != null) {
            cates.addAll(data);
        }

        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag == null) {
            return;
        }

        AvatarCate bean = (AvatarCate) tag;

        // Opens the list screen at page 1 of the tapped category's URL, with the category name as
        // its title.
        AvatarListActivity.start(v.getContext(),
                ApiUrls.getAvatarListInCateUrl(bean.id, 1), bean.cateName);
    }

    static class AvatarViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;

        AvatarViewHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.icon);
            this.title = itemView.findViewById(R.id.title);

            if (icon != null) {
                // Icons are rounded with a 23 dp radius converted to pixels; loading layouts
                // without an icon view skip this.
                final int radius = ScreenUtils.dp2px(AppApplication.instance, 23);
                RadiusHelper.setRoundRadius(icon, radius);
            }
        }
    }
}
