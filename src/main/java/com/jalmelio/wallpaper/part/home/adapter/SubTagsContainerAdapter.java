/*
 * Lists sub-tags in a RecyclerView; each row shows a name, an optional icon and a rank arrow with
 * a count, and an optional footer row can follow the last item. mData stays null until initData or
 * setData runs, and until then the count is zero and addData is ignored. A tap runs itemViewClick
 * and, when that returns true, navigates through the SupperContext the adapter was built with; if
 * the context does not implement it, rows get no listener.
 */
package com.jalmelio.wallpaper.part.home.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.common.contract.SupperContext;
import com.jalmelio.wallpaper.common.recycle.RecyclerFooterView;
import com.jalmelio.wallpaper.part.home.pojo.TagsPOJO;
import com.jalmelio.wallpaper.part.home.pojo.TagsPOJO.SubTags;

import java.util.ArrayList;
import java.util.Properties;

public class SubTagsContainerAdapter extends RecyclerView.Adapter<SubTagsContainerAdapter.SubTagsItemHolder> {
    /**
     * The footer type is returned only for position mData.size() while the footer is enabled;
     * every other position is an item.
     */
    public final int VIEW_TYPE_ITEM = 0;
    public final int VIEW_TYPE_FOOTER = 1;
    private ArrayList<SubTags> mData;
    private Boolean mFooterEnable = false;//底部footer开启
    private SupperContext mSupperContext;//全局接口
    private Context mContext;
    /**
     * One footer view is inflated once and reused by every footer holder, so it must be detached
     * from any previous parent before reuse.
     */
    private RecyclerFooterView mFooterView;//底部
    private TagsPOJO.SubTags mSelectedTag; //暂时没用
    private Drawable mUpDrawable;
    private Drawable mDownDrawable;

    private String subTag;//记录上级tag
    private int subPosition;

    public SubTagsContainerAdapter(Context context) {
        mContext = context;
        mFooterView = (RecyclerFooterView) LayoutInflater.from(mContext).inflate(R.layout.mx_wallpaper_item_rhomb_footer, null);
        if (context instanceof SupperContext) {
            mSupperContext = (SupperContext) context;
        }
        mUpDrawable = ContextCompat.getDrawable(mContext, R.drawable.mx_wallpaper_tag_up);
        mDownDrawable = ContextCompat.getDrawable(mContext, R.drawable.mx_wallpaper_tag_down);
    }

    /**
     * Inserts at the top and notifies only that insertion; does nothing when the list has not been
     * initialised or data is null.
     */
    public void addData(SubTags data) {
        if (mData != null && data != null) {
            mData.add(0,data);
            notifyItemInserted(0);
        }
    }

    /**
     * initData or setData must run first, because mData is used here without a null check;
     * appending redraws the whole list.
     */
    public void addListData(ArrayList<SubTags> list) {
        mData.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Example: five tags with the footer on give six rows, with the footer at index 5; with mData
     * null the result is zero even if the footer is on.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        if (null != mData) {
            count += mData.size();
            if (mFooterEnable) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns null for a null or empty list; otherwise the position must be below the data size,
     * so the footer position is not a valid argument.
     */
    public TagsPOJO.SubTags getItemData(int position) {
        if (mData != null && !mData.isEmpty()) {
            return mData.get(position);
        }
        return null;
    }
    @Override
    public int getItemViewType(int position) {
        if (mFooterEnable) {
            if (mData != null && position == mData.size()) {
                return VIEW_TYPE_FOOTER;
            }
        }
        return VIEW_TYPE_ITEM;
    }

    public void initData() {
        mData = new ArrayList<TagsPOJO.SubTags>();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final SubTagsItemHolder holder, int position) {
        if (mFooterEnable) {
            if (mData != null && position == mData.size()) {
                return;
            }
        }
        // A null entry fails this instanceof test, so its row is left unbound.
        if (!(mData.get(position) instanceof TagsPOJO.SubTags)) {
            return;
        }
        final TagsPOJO.SubTags item = mData.get(position);
        holder.tagNameView.setText(item.name);

        if (!TextUtils.isEmpty(item.icon)) {
            Glide.with(mContext)
                    .asBitmap()
                    .load(item.icon)
                    .into( holder.tagIconView);
        }

        // The sign of rank picks the display: rank -3 shows a down arrow and "3" in the dark
        // colour, rank 3 shows an up arrow and "3" in green, and 0 hides both views.
        if(item.rank < 0){
            holder.tagItemArrow.setVisibility(View.VISIBLE);
            holder.tagItemCount.setVisibility(View.VISIBLE);
            holder.tagItemCount.setText(0 - item.rank + "");
            holder.tagItemCount.setTextColor(ContextCompat.getColor(mContext, R.color.mx_wallpaper_trans_black_case1));
            holder.tagItemArrow.setImageDrawable(mDownDrawable);
        } else if(item.rank > 0){
            holder.tagItemArrow.setVisibility(View.VISIBLE);
            holder.tagItemCount.setVisibility(View.VISIBLE);
            holder.tagItemCount.setText(item.rank + "");
            holder.tagItemCount.setTextColor(ContextCompat.getColor(mContext, R.color.mx_wallpaper_main_green_case1));
            holder.tagItemArrow.setImageDrawable(mUpDrawable);
        } else {
            holder.tagItemArrow.setVisibility(View.GONE);
            holder.tagItemCount.setVisibility(View.GONE);
        }

        // 将切换tag和数据统计揉在了一起
        if (mSupperContext != null && item.isTargetAvailable()) {
            // A recycled row either gets a fresh listener bound to this item or has its old one
            // cleared, so a tap never acts on a previous item.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time with getAdapterPosition, and a tap on an
                    // emptied list is ignored.
                    if(mData.isEmpty()) return;
                    if (itemViewClick(item, holder.getAdapterPosition())) {
                        mSelectedTag = item;
                        mSupperContext.navigation2(item);
                    }
                }
            });
        } else {
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public SubTagsItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // A view can have only one parent, so the shared footer is removed from its old parent
        // before the holder wraps it.
        if (viewType == VIEW_TYPE_FOOTER) {
            view = mFooterView;
            if (mFooterView.getParent() != null) {
                ((ViewGroup) mFooterView.getParent()).removeView(mFooterView);
            }
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.mx_wallpaper_item_rhomb, parent, false);
        }
        SubTagsItemHolder holder = new SubTagsItemHolder(view);
        return holder;
    }

    /**
     * Keeps the caller's list itself, so later addData and addListData calls change that same
     * list.
     */
    public void setData(ArrayList<SubTags> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Only a change of state does anything: disabling notifies removal of the row at mData.size(),
     * while enabling just flips the flag and the footer appears at the next notify.
     */
    public void setFooterEnable(boolean enable) {
        if (mFooterEnable != enable) {
            if (!enable && mData != null) {
                notifyItemRemoved(mData.size());
            }
            mFooterEnable = enable;
        }

    }

    public void setSupData(String subtag, int subposition) {
        subTag = subtag;
        subPosition = subposition;
    }

    /**
     * Builds level, tag and position properties; for example, subTag "nature", subPosition 2 and
     * item "sea" at position 3 give tag "nature-sea" and position "2-3". It always returns true,
     * which lets the tap navigate, and a subclass may override it.
     */
    protected boolean itemViewClick(SubTags item, int position) {
        Properties pros = new Properties();
        pros.setProperty("level", "2");
        pros.setProperty("tag", subTag+"-" + item.name);
        pros.setProperty("position", subPosition+"-" + position);
        return true;
    }

    public class SubTagsItemHolder extends RecyclerView.ViewHolder {
        public TextView tagNameView;
        public ImageView tagIconView;
        public ImageView tagItemArrow;
        public TextView tagItemCount;

        public View card_divider;

        SubTagsItemHolder(View view) {
            super(view);

            // Footer holders keep every field null, which is why onBindViewHolder returns for the
            // footer position before touching them.
            if (view instanceof RecyclerFooterView) {
                return;
            }

            tagNameView = (TextView) view.findViewById(R.id.mx_wallpaper_item_pot_text);
            tagIconView = (ImageView) view.findViewById(R.id.mx_wallpaper_tag_rhomb_image);
            tagItemArrow = (ImageView) view.findViewById(R.id.mx_wallpaper_item_rhomb_arrow);
            tagItemCount = (TextView) view.findViewById(R.id.mx_wallpaper_item_rhomb_text);

            card_divider = view.findViewById(R.id.card_divider);

        }

    }
}
