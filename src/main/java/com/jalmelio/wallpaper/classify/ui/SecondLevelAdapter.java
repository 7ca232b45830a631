/*
 * Shows second-level categories in a RecyclerView, each with a title and an icon loaded as a
 * bitmap through Glide. Tapping an item opens a wallpaper grid for the first page of that
 * category. While no data is set, the adapter reports 8 placeholder rows of view type 2, inflated
 * from a separate layout and left unbound. setData replaces the whole list and refreshes every
 * row.
 */
package com.jalmelio.wallpaper.classify.ui;

import android.app.Activity;
import android.content.Context;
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
import com.jalmelio.wallpaper.api.ApiUrls;
import com.jalmelio.wallpaper.part.home.pojo.ClassifySecondLevel;
import com.alrevo.wallpaper.part.preview.WallpaperGridListActivity;

import java.util.ArrayList;

/**
 * A single click listener serves every row, and each row's item travels in its view tag.
 */
public class SecondLevelAdapter extends RecyclerView.Adapter<SecondLevelAdapter.SecondLevelViewHolder> implements View.OnClickListener {
    private final ArrayList<ClassifySecondLevel.ClassifySecondLevelItem> items = new ArrayList<>();

    private boolean isVideo;


    @Override
    public void onBindViewHolder(@NonNull SecondLevelViewHolder holder, int position) {
        // Placeholder rows get no title, icon or listener.
        int viewType = getItemViewType(position);
        if (viewType == 2) {
            return;
        }
        // Binding is skipped when the host activity is destroyed or finishing, because Glide
        // refuses to start a load for a destroyed activity.
        Context context = holder.itemView.getContext();
        if (context instanceof Activity) {
            Activity act = (Activity) context;
            if (act.isDestroyed() || act.isFinishing()) {
                context = null;
            }
        }
        if (context == null) {
            return;
        }
        ClassifySecondLevel.ClassifySecondLevelItem item = items.get(position);
        holder.titleView.setText(item.name);
        holder.itemView.setOnClickListener(this);
        // The tag is what onClick reads back to find the tapped item.
        holder.itemView.setTag(item);

        RequestBuilder<?> builder = Glide.with(context).asBitmap();
        builder.load(item.icon);
        builder.centerCrop().into(holder.iconView);
    }

    @Override
    public int getItemCount() {
        // An empty list shows 8 placeholders. getItemViewType uses the same emptiness test, so
        // every one of those positions is type 2.
        return items.size() == 0 ? 8 : items.size();
    }


    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list is empty, not on position.
        return items.size() == 0 ? 2 : 1;
    }


    @Override
    public void onClick(View v) {
        // Guards rows that were never given an item tag.
        if (v.getTag() == null) {
            return;
        }
        ClassifySecondLevel.ClassifySecondLevelItem item = (ClassifySecondLevel.ClassifySecondLevelItem) v.getTag();
        //点击二级分类
        String url = ApiUrls.getListInCate2Url(isVideo, item.id, 1);
        WallpaperGridListActivity.start(v.getContext(), item.name, url, isVideo);
    }


    @NonNull
    @Override
    public SecondLevelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 2) {
            return new SecondLevelViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(2131493046, parent, false));
        }
        return new SecondLevelViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(2131493045, parent, false));

    }

    public SecondLevelAdapter(boolean isVideo) {
        this.isVideo = isVideo;
    }


    /**
     * Copies the contents into the adapter's own list. A null or empty argument leaves the list
     * empty, so the placeholders return.
     */
    public void setData(ArrayList<ClassifySecondLevel.ClassifySecondLevelItem> data) {
        items.clear();
        if (data != null && data.size() != 0) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public static class SecondLevelViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleView;

        SecondLevelViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon);
            titleView = itemView.findViewById(R.id.title);
        }
    }
}
