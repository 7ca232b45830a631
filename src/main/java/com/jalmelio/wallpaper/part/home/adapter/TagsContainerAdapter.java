/*
 * Shows top-level tags in a RecyclerView and highlights the one at the selected index. Nothing is
 * shown until setData supplies a list. Selection is by position, so setSelectedPosition rebinds
 * every row to move the highlight.
 */
package com.jalmelio.wallpaper.part.home.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.part.home.pojo.TagsPOJO;

import java.util.ArrayList;

public class TagsContainerAdapter extends RecyclerView.Adapter<TagsContainerAdapter.TagsItemHolder> {
    /**
     * An index, not an item: insertData at position 0 leaves it unchanged, so the highlight stays
     * on the same index rather than on the same tag.
     */
    private int mSelectedPosition = 0;
    private Context mContext;
    private ArrayList<TagsPOJO.Tags> mData;

    public TagsContainerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Returns null for a null or empty list; any other position must be in range.
     */
    public TagsPOJO.Tags getItemData(int pos) {
        if (mData != null && !mData.isEmpty()) {
            return mData.get(pos);
        } else {
            return null;
        }
    }

    /**
     * Ignored until setData has supplied a list.
     */
    public void insertData(TagsPOJO.Tags item) {
        if (item != null && mData != null) {
            mData.add(0,item);
            notifyItemInserted(0);
        }
    }

    @Override
    public void onBindViewHolder(TagsItemHolder holder, int position) {
        final TagsPOJO.Tags item = mData.get(position);
        // Both branches set colour, text size, indicator visibility and background, so a recycled
        // row never keeps the previous row's styling; selected text is 16sp and the others are
        // 15sp.
        if (position == mSelectedPosition) {
            holder.tagNameView.setTextColor(mContext.getResources().getColor(R.color.mx_wallpaper_main_green_case3));
            holder.tagNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            holder.tagImageView.setVisibility(View.VISIBLE);
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.mx_wallpaper_white));
        } else {
            // findViewById matches the view it is called on when the id is the same, so name is
            // tagNameView itself.
            TextView name = (TextView) holder.tagNameView.findViewById(R.id.mx_wallpaper_item_pot_text);
            name.setTextColor(mContext.getResources().getColor(R.color.mx_wallpaper_normal_black_case4));
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            holder.tagImageView.setVisibility(View.GONE);
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.mx_wallpaper_window_case1));
        }
        holder.tagNameView.setText(item.name);
    }

    @Override
    public TagsItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.mx_wallpaper_item_pot, parent, false);
        return new TagsItemHolder(view);
    }

    public void setData(ArrayList<TagsPOJO.Tags> arrayList) {
        mData = arrayList;
        notifyDataSetChanged();
    }

    /**
     * A full refresh is used because both the old and the new selected rows need rebinding.
     */
    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    public class TagsItemHolder extends RecyclerView.ViewHolder {
        public ImageView potImageView;
        public ImageView tagImageView;
        public TextView tagNameView;

        TagsItemHolder(View view) {
            super(view);
            tagNameView = (TextView) view.findViewById(R.id.mx_wallpaper_item_pot_text);
            tagImageView = (ImageView) view.findViewById(R.id.mx_wallpaper_item_pot_image);
            potImageView = (ImageView) view.findViewById(R.id.mx_wallpaper_item_pot_blank);
        }

    }
}
