/*
 * Turns a LoadMoreAdapter into a single-layout list: every list row inflates layoutId, and binding
 * passes the row's data item and position to the subclass's convert, while the parent keeps the
 * footer.
 */
package com.prisanex.generalrefreshview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * A load-more list whose items all use one layout; subclasses fill each item in convert.
 */
public abstract class CommonAdapter<T> extends LoadMoreAdapter<T> {

    protected Context mContext;
    private final int layoutId;

    public CommonAdapter(Context context, int layoutId) {
        this.mContext = context;
        this.layoutId = layoutId;
    }

    @Override
    protected BaseViewHolder onCreateListViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, the parent's layout params apply, but RecyclerView attaches the
        // view itself.
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(layoutId, parent, false));
    }

    @Override
    protected void onBindListViewHolder(BaseViewHolder holder, int position) {
        convert(holder, mDatas.get(position), position);
    }

    protected abstract void convert(BaseViewHolder holder, T item, int position);
}
