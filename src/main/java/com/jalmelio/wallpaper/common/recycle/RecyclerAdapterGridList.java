/*
 * Grid adapter whose list items are GridListDefaultItemPOJO cells. A cell holding a card is drawn
 * as a CardView; otherwise it is an ImageView loaded with Glide from the cover URL, and it is
 * clickable when it has a target. mHeaderView is an optional extra row typed
 * VIEW_TYPE_ALBUM_HEADER at position 0. When it is set, getItemCount adds one, and the view-type
 * and bind lookups shift positions down by one before indexing mListData.
 */
package com.jalmelio.wallpaper.common.recycle;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.jalmelio.wallpaper.common.entity.CardEntity;
import com.jalmelio.wallpaper.common.pojo.GridListDefaultItemPOJO;
import com.jalmelio.wallpaper.common.view.CardView;
import com.jalmelio.wallpaper.common.view.CardViewFactory;

/**
 * 列表数据格式：
 * 1、需要指定圈子类型、占位等
 * 2、组成数据的基类：圈子类型格式
 *
 */

public class RecyclerAdapterGridList extends RecyclerAdapterBaseGrid<GridListDefaultItemPOJO> {

    private View mHeaderView;

    public RecyclerAdapterGridList(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        int count = super.getItemCount();
        if (mHeaderView != null) {
            count++;
        }
        return count;
    }

    @Override
    protected int getListItemSpan(int position) {
        // Positions past the list, such as the footer, get span 1. The album header row spans
        // DEFAULT_SPAN_COUNT, and each cell uses its own span or 1.
        int index = position - mOtherItemNum;
        if ((index >= mListData.size())) {
            return 1;
        } else {
            int type = getItemViewType(position);
            if (type == VIEW_TYPE_ALBUM_HEADER) {
                return DEFAULT_SPAN_COUNT;
            }
            return mListData.get(position - mOtherItemNum).getSpan(1);
        }
    }

    @Override
    protected int getListItemViewType(int position) {
        // With the album header, the list index is position − 1 − mOtherItemNum. For example, with
        // 1 card and no list header, position 3 maps to mListData index 1.
        if (mHeaderView != null && position == 0) {
            return VIEW_TYPE_ALBUM_HEADER;
        }
        if (mHeaderView != null) {
            position--;
        }
        int index = position - mOtherItemNum;
        CardEntity card = mListData.get(index).card;
        // A cell with an embedded card takes that card's view type from CardViewFactory; plain
        // cells use VIEW_TYPE_LIST_ITEM.
        if (card != null) {
            int viewType = CardViewFactory.getTypeByName(card.type);
            return viewType;
        }
        return VIEW_TYPE_LIST_ITEM;
    }

    @Override
    protected void onListItemBindViewHolder(RecyclerAdapterBaseGrid.ItemHolder holder, int position) {
        int type = getItemViewType(position);
        // The album header view is shown as is and gets no per-position data.
        if (type == VIEW_TYPE_ALBUM_HEADER) {
            return;
        }
        if (mHeaderView != null) {
            position--;
        }
        int index = position - mOtherItemNum;
        GridListDefaultItemPOJO item = mListData.get(index);
        CardEntity card = item.card;
        if (card != null) {
            ((CardView) holder.itemView).setData(card);

        } else {

            View view = holder.itemView;
            // Loads only into ImageView holders with a non-empty cover URL, and item.cover must be
            // non-null. Glide gets the application context, so the request follows the
            // application's lifecycle rather than one screen's.
            if (view instanceof ImageView && !TextUtils.isEmpty(item.cover.url)) {
                RequestBuilder<Bitmap> glide = Glide.with(holder.itemView.getContext().getApplicationContext()).asBitmap();
                glide.load(item.cover.url);
                glide.into((ImageView) view);
            }
            // Clicks navigate through SupperContext only when the item has a target and the
            // context supports navigation. Otherwise the listener is cleared, so a recycled view
            // does not keep an earlier item's click.
            if (item.isTargetAvailable() && null != mSupperContext) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSupperContext.navigation(item);
                    }
                });
            } else {
                view.setOnClickListener(null);
            }
        }
    }

    @Override
    protected View onListItemCreateViewHolder(ViewGroup parent, int viewType) {

        // The album header type always returns the one stored header view; every other type gets a
        // newly inflated cell layout with no parent.
        if (null != mHeaderView && viewType == VIEW_TYPE_ALBUM_HEADER) {
            return mHeaderView;
        }
        return LayoutInflater.from(mContext).inflate(2131493170, null);
    }

}
