/*
 * RecyclerView adapter for a flat list of CardEntity objects drawn by CardViewFactory, with an
 * optional footer after the last card. The list can be replaced, appended to, or have the block of
 * header cards at its front swapped through addHeaderList, and each of these refreshes every row.
 * Positions at or beyond mCardData.size() are the footer and are not bound to data.
 */
package com.jalmelio.wallpaper.common.recycle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmelio.wallpaper.common.entity.CardEntity;
import com.jalmelio.wallpaper.common.view.CardView;
import com.jalmelio.wallpaper.common.view.CardViewFactory;
import com.jalmelio.wallpaper.util.LogUtil;

import java.util.ArrayList;

public class RecyclerAdapterCardList extends RecyclerView.Adapter<RecyclerAdapterCardList.CardViewHolder> {
    /**
     * Footer view type; onCreateViewHolder still builds the footer row through CardViewFactory
     * like any card.
     */
    public final int VIEW_TYPE_FOOTER = 1;
    protected Context mContext;
    protected ArrayList<CardEntity> mCardData;
    private String TAG = RecyclerAdapterCardList.class.getName();
    private Boolean mFooterEnable = false;

    public RecyclerAdapterCardList(Context context) {
        this.mContext = context;
    }


    /**
     * num is the number of header cards currently at the front. On first load, util becomes the
     * list and header is inserted at index num when num is in range. Later calls remove the old
     * num front cards, insert the new header at 0, then insert util right after it. For example,
     * with an old header of 2 and a new header of 3, it removes 2, adds 3 at index 0, then adds
     * util at index 3.
     */
    public void addHeaderList(int num, ArrayList<CardEntity> header, ArrayList<CardEntity> util) {

        if (mCardData == null) {
            mCardData = util;
            if (mCardData != null && header != null && header.size() > 0
                    && num >= 0 && num <= mCardData.size()) {
                // The bounds check keeps addAll from throwing IndexOutOfBoundsException when num
                // is past the end of util.
                mCardData.addAll(num, header);
            }
            notifyDataSetChanged();
            return;
        }

        if (num > 0) {
            for (int i = 0; i < num; i++) {
                mCardData.remove(0);
            }
            num = 0;
        }

        if (header != null && header.size() > 0) {
            mCardData.addAll(0, header);
            num = header.size();
        }

        addListData(num, util);
    }

    /**
     * 添加展示的数据
     */
    public void addListData(int position, ArrayList<CardEntity> data) {
        // position must lie between 0 and the current size. Data is added into the adapter's own
        // list, which may be the same list object a caller passed in earlier.
        if (mCardData == null) {
            mCardData = data;
        } else {
            mCardData.addAll(position, data);
        }
        notifyDataSetChanged();
    }

    /**
     * 添加展示的数据
     */
    public void addListData(ArrayList<CardEntity> data) {
        if (mCardData == null) {
            mCardData = data;
        } else {
            mCardData.addAll(data);
        }
        notifyDataSetChanged();
    }

    protected View defaultCreateView(ViewGroup parent, int viewType) {
        return CardViewFactory.create(mContext, parent, viewType);
    }

    protected int defaultGetItemViewType(int position) {
        // The footer occupies the index one past the last card.
        if (mFooterEnable && position == mCardData.size()) {
            return VIEW_TYPE_FOOTER;
        }
        return CardViewFactory.getTypeByName(mCardData.get(position).type);
    }

    public void footerEnable(boolean enable) {
        LogUtil.logDebug(TAG, "footerEnable()");
        // The removal is notified before the flag changes, so getItemCount still includes the
        // footer and the last position is the footer row.
        if (enable != mFooterEnable && !enable) {// 若为移除脚部
            if (mCardData != null) {
                // 数据源存在的情况下，刷新脚部
                LogUtil.logDebug(TAG, "notifyItemRemoved");
                notifyItemRemoved(getItemCount() - 1);
            }

        }
        mFooterEnable = enable;
    }

    /**
     * 按状态展示脚部信息
     *
     * @param code 加载状态码
     */
    public void footerMessage(String code) {
        LogUtil.logDebug(TAG, "footerMessage(String)");
    }

    /**
     * 重置加载数据
     */
    public void footerReset() {
        LogUtil.logDebug(TAG, "footerReset()");
    }

    /**
     * Returns the live list, not a copy; changes made through it appear only after a notify call.
     */
    public ArrayList<CardEntity> getCardEntitys() {
        return mCardData;
    }

    @Override
    public int getItemCount() {
        // With no list set there are no rows, even when the footer is enabled.
        if (mCardData == null) {
            return 0;
        }
        int num = mCardData.size();
        if (mFooterEnable) {
            num++;
        }
        return num;
    }

    /**
     * 不同位置条目类型
     *
     * @param position GridView中的位置
     */
    @Override
    public int getItemViewType(int position) {
        return defaultGetItemViewType(position);
    }

    public void initData(ArrayList<CardEntity> cards) {
        mCardData = cards;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        LogUtil.logDebug(TAG, "onBindViewHolder(): position = " + position);
        // Only card positions whose view is a CardView are bound; the footer row stays as created.
        if (holder.itemView instanceof CardView && position < mCardData.size()) {
            ((CardView) holder.itemView).setData(mCardData.get(position));
        }
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LogUtil.logDebug(TAG, "onCreateViewHolder(), viewType = " + viewType);
        View view = defaultCreateView(parent, viewType);
        return new CardViewHolder(view);
    }

    public static class CardViewHolder extends RecyclerView.ViewHolder {

        CardViewHolder(View v) {
            super(v);
        }
    }


}
