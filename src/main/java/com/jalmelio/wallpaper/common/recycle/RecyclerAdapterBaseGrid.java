/*
 * Base RecyclerView adapter for a grid whose rows run in a fixed order: configured cards, then an
 * optional full-width list header, then the subclass's list items, then an optional footer.
 * getItemCount, getItemViewType, getItemSpan and onBindViewHolder each classify a position by
 * comparing it with mCardItemNum and mOtherItemNum, so initData must set those counts before rows
 * are requested. Subclasses handle only list-range positions, through the abstract getListItem*
 * and onListItem* hooks. One footer view, inflated in the constructor, is reused for every footer
 * holder.
 */
package com.jalmelio.wallpaper.common.recycle;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmelio.wallpaper.common.contract.SupperContext;
import com.jalmelio.wallpaper.common.entity.CardEntity;
import com.jalmelio.wallpaper.common.pojo.CardHeaderPOJO;
import com.jalmelio.wallpaper.common.view.CardHeaderView;
import com.jalmelio.wallpaper.common.view.CardView;
import com.jalmelio.wallpaper.common.view.CardViewFactory;
import com.jalmelio.wallpaper.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类屏蔽的功能：
 * 1、头部区域的适配
 * 2、基本的几类条目的适配
 * 3、加载不同类型数据
 */
public abstract class RecyclerAdapterBaseGrid<T> extends RecyclerView.Adapter<RecyclerAdapterBaseGrid.ItemHolder> {
    private static String TAG = RecyclerAdapterBaseGrid.class.getSimpleName();
    /**
     * Column count used until setSpanCount replaces it. getItemSpan also caps every span at the
     * current count.
     */
    public final int DEFAULT_SPAN_COUNT = 3;
    /**
     * onCreateViewHolder matches the header and footer types first and sends every other value of
     * 1 or more to the subclass. Only types below VIEW_TYPE_LIST_ITEM reach CardViewFactory.
     */
    public final int VIEW_TYPE_LIST_ITEM = 1;
    public final int VIEW_TYPE_LIST_HEADER = 2;
    public final int VIEW_TYPE_LIST_FOOTER = 3;
    public final int VIEW_TYPE_ALBUM_HEADER = 4;
    /**
     * This single instance is shared by every footer row; onCreateViewHolder detaches it from any
     * previous parent before handing it out again.
     */
    protected RecyclerFooterView mFooterView;// 脚布局
    protected ArrayList<CardEntity> mCardData;// 配置的数据源
    protected ArrayList<T> mListData;// 列表数据源
    protected int mSpanCount = DEFAULT_SPAN_COUNT;// 展示列数
    /**
     * After initData this equals mCardData.size(), and positions below it are card rows.
     * mOtherItemNum adds one more when a list header exists, so list items start at index
     * mOtherItemNum.
     */
    protected int mCardItemNum = 0;// 头布局区域：配置的卡片数量
    public int mOtherItemNum = 0;//头布局区域：其他数量，区别配至卡片，如列表数据标题栏
    protected Context mContext;
    /**
     * Set only when the Context passed in implements SupperContext; otherwise it stays null, and
     * subclasses check for that before navigating.
     */
    protected SupperContext mSupperContext;
    protected Boolean mFooterEnable = false;// 脚部是否显示
    protected CardHeaderPOJO mListHeaderData; // 配置的表头数据

    /**
     * 初始化构造
     */
    public RecyclerAdapterBaseGrid(Context mContext) {
        this.mContext = mContext;
        if (mContext instanceof SupperContext) {
            mSupperContext = (SupperContext) mContext;
        }
        // Inflated without a parent and cast to RecyclerFooterView, so the root of that layout
        // must be of that class.
        mFooterView = (RecyclerFooterView) LayoutInflater.from(this.mContext).inflate(2131493168, null);
    }

    /**
     * 格式化GridView展示的数据源，保证只展示规定列数的内容
     */
    private <T> void formatList(List<T> data) {
        if (data == null) return;
        // Trims the tail so the size becomes a multiple of 3. For example, 10 items give 10 % 3 =
        // 1, and the last item is removed, leaving 9. Clearing the subList view removes those
        // elements from data itself.
        int i = data.size() % 3;
        if (i == 0) {
            return;
        }
        List<T> tList = data.subList(data.size() - i, data.size());
        tList.clear();
    }

    /**
     * 添加展示的数据
     */
    public void addListData(ArrayList<T> data) {
        // mListData must already be set by initData, or this throws NullPointerException. The
        // notified range starts at the list's old size: 6 existing items plus 3 new ones notify
        // start 6, count 3.
        mListData.addAll(data);
        notifyItemRangeInserted(mListData.size() - data.size(), data.size());
    }

    /**
     * 清空数据
     */
    public void clearData() {
        // Both lists are cleared in place, so any caller holding the same ArrayList objects passed
        // to initData sees them emptied too.
        mOtherItemNum = 0;
        mListHeaderData = null;
        if (mListData != null) {
            mListData.clear();
        }
        if (mCardData != null) {
            mCardData.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * 脚部控制器
     * 1、若切换到无更多了，强制移除脚部
     * 2、其他状态添加脚部
     */
    public void footerEnable(boolean enable) {
        // Only a switch from enabled to disabled notifies anything. The removal is sent before the
        // flag changes, so getItemCount still counts the footer and the last position is the
        // footer. Enabling only sets the flag and sends no insert notification.
        if (enable != mFooterEnable && !enable) {// 若为移除脚部
            if (mListData != null) {
                // 数据源存在的情况下，刷新脚部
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
        // Forwards the status code to the shared footer view, which decides what to show for it.
        mFooterView.onMessage(code);
    }

    /**
     * 重置加载数据
     */
    public void footerReset() {
        mFooterView.onInit();
    }

    /**
     * 【重写】显示数据计算
     *
     * @return 数量
     */
    @Override
    public int getItemCount() {
        // The total is the header area (cards plus the optional list header), plus the list items,
        // plus 1 for the footer. For example, 2 cards, a header, 9 items and the footer give 13.
        int count = 0;
        count += mOtherItemNum;// 头布局区域（表头 + 卡片）
        if (mListData != null) {
            count += mListData.size();// 数据源
        }
        if (mFooterEnable) {
            count++;// 脚部
        }
        LogUtil.logDebug(TAG, "count = " + count);
        return count;
    }

    /**
     * 不同位置条目所占的列数
     *
     * @param position GridView中的位置
     */
    public int getItemSpan(int position) {
        int span;
        // A card row needs a non-null entry whose class is exactly CardEntity, not a subclass; any
        // other position falls through. The list header and the footer always take the full
        // mSpanCount width.
        if (position < mCardItemNum && (mCardData != null && mCardData.size() > position && mCardData.get(position) != null && mCardData.get(position).getClass() == CardEntity.class)) {
            // 头部卡片
            span = mCardData.get(position).getSpan(mSpanCount);
        } else if (position == mCardItemNum && mListHeaderData != null || (mFooterEnable && position == getItemCount() - 1)) {
            // 表头或脚布局
            span = mSpanCount;
        } else {
            // 数据列表
            LogUtil.logDebug(TAG, "else {");
            span = getListItemSpan(position);
        }
        // Every branch is capped here, so a span of 5 in a 3-column grid becomes 3.
        return Math.min(span, mSpanCount);
    }

    protected abstract int getListItemSpan(int position);

    /**
     * 下标位置条目的类型<br>
     * 注意:
     * 根据position对应类型设置
     *
     * @param position 位置
     * @return 条目类型
     */
    @Override
    public int getItemViewType(int position) {
        LogUtil.logDebug(TAG, "getItemViewType: position = " + position + "; mCardItemNum = " + mCardItemNum);
        // Checks run in priority order: card, then list header, then footer at the last position,
        // and otherwise the subclass decides. For cards, CardViewFactory maps the card's type name
        // to a view type.
        if (position < mCardItemNum && (mCardData != null && mCardData.size() > position && mCardData.get(position).getClass() == CardEntity.class)) {
            // 卡片
            return CardViewFactory.getTypeByName(mCardData.get(position).type);
        }
        // With 2 cards, the list header sits at position 2 and list items start at 3.
        if (position == mCardItemNum && mListHeaderData != null) {
            // 表头
            return VIEW_TYPE_LIST_HEADER;
        }
        if (mFooterEnable && position == (getItemCount() - 1)) {
            // 脚布局
            return VIEW_TYPE_LIST_FOOTER;
        }
        return getListItemViewType(position);
    }

    protected abstract int getListItemViewType(int position);

    /**
     * 获取展示的列数
     */
    public int getSpanCount() {
        return mSpanCount;
    }

    /**
     * 初始化数据
     *
     * @param cards  头布列表卡片数据，允许为空
     * @param header 列表的表头，允许为空，如果存在，则占一行显示
     * @param util   列表数据
     */
    public void initData(ArrayList<CardEntity> cards, CardHeaderPOJO header, ArrayList<T> util) {
        // Stores the given lists by reference, recomputes both counts from scratch, and redraws
        // every row.
        LogUtil.logDebug("pww", "initData(): cards = " + cards + "; header = " + header + "; list = " + util);
        mCardData = cards;
        mListHeaderData = header;
        mCardItemNum = 0;
        mOtherItemNum = 0;
        mListData = util;
        // 当其中任意一个存在有效数据时，不弹出Toast
        if ((mListData == null || mListData.size() == 0) && (mCardData == null || mCardData.size() == 0)) {
            // Shown only when both the list and the cards are null or empty; a list header alone
            // does not prevent it.
            Toast toast = Toast.makeText(mContext, "无对应内容", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP, 0, 280);
            toast.show();
        }
        // For example, 2 cards and a header give mCardItemNum 2 and mOtherItemNum 3.
        if (mCardData != null) {
            mCardItemNum = mCardData.size();
            mOtherItemNum = mCardItemNum;
        }
        if (mListHeaderData != null) {
            mOtherItemNum++;
        }
        notifyDataSetChanged();
    }


    /**
     * 【重写】视图绑定数据
     *
     * @param holder   视图克隆体
     * @param position 位置
     */
    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        LogUtil.logDebug(TAG, "onBindViewHolder()：position = " + position);
        // This dispatch mirrors getItemViewType, so each holder receives the data its view was
        // created for. The card and header branches cast itemView to CardView or CardHeaderView.
        if (position < mCardItemNum && (mCardData != null && mCardData.size() > position && mCardData.get(position).getClass() == CardEntity.class)) {
            /*
             * 配置数据，需要考虑配置的卡片有无效的情况
             */
            LogUtil.logDebug(TAG, "position < mCardItemNum");
            CardEntity pojo = mCardData.get(position);
            ((CardView) holder.itemView).setData(pojo);
        } else if (position == mCardItemNum && mListHeaderData != null) {
            // 列表抬头
            ((CardHeaderView) holder.itemView).setData(mListHeaderData);
        } else if (mFooterEnable && position == getItemCount() - 1) {
            // 列表脚布局
            LogUtil.logDebug(TAG, "mFooterEnable && position == getItemCount() - 1");
            // The footer gets no data; each bind resets it to its initial state.
            mFooterView.onInit();
        } else {
            onListItemBindViewHolder(holder, position);
        }
    }

    protected abstract void onListItemBindViewHolder(ItemHolder holder, int position);

    /**
     * 【重写】创建对应的视图
     *
     * @param parent   视图父容器
     * @param viewType 视图类型
     * @return 视图持有者
     */
    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Each list-header holder gets a freshly inflated layout that is not attached to parent.
        if (viewType == VIEW_TYPE_LIST_HEADER) {
            // 表头
            view = LayoutInflater.from(mContext).inflate(2131493164, null);
        } else if (viewType == VIEW_TYPE_LIST_FOOTER) {
            // 脚部，需要移除当前的父容器，否则无法添加至当前父布局
            if (mFooterView.getParent() != null) {
                ((ViewGroup) mFooterView.getParent()).removeView(mFooterView);
            }
            view = mFooterView;
        } else if (viewType >= VIEW_TYPE_LIST_ITEM) {
            // 列表
            view = onListItemCreateViewHolder(parent, viewType);
        } else {
            // 卡片
            view = CardViewFactory.create(mContext, parent, viewType);
        }

        return new ItemHolder(view);
    }

    protected abstract View onListItemCreateViewHolder(ViewGroup parent, int viewType);


    /**
     * 设置展示的列数
     *
     * @param count 列数
     */
    public void setSpanCount(int count) {
        // Only stores the value and sends no notification; getItemSpan reads the new count on its
        // next call.
        this.mSpanCount = count;
    }

    /**
     * 视图持有者
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        ItemHolder(View v) {
            super(v);
        }
    }


}
