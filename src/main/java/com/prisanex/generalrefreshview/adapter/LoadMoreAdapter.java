/*
 * Keeps list data plus an optional footer view after the last item, and binding that footer asks
 * the listener for the next page. The loading flag blocks repeat requests until setData,
 * showLoadMoreEnd or showLoadMoreRetry clears it. A retry click on the footer goes through the
 * same requestMore path. Subclasses create and bind only the list rows.
 */
package com.prisanex.generalrefreshview.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter with a load-more footer: when the footer comes into view the listener is asked
 * for the next page, and the footer shows loading, done or a retry message.
 */
public abstract class LoadMoreAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Negative, so it differs from the 0 that getItemViewType returns for list rows.
     */
    private static final int TYPE_FOOTER = -1;

    protected final List<T> mDatas = new ArrayList<>();
    private LoadMoreView loadMoreView;
    private OnLoadMoreListener loadMoreListener;
    /**
     * The footer exists only when this is true and a LoadMoreView was set; see hasFooter.
     */
    private boolean loadMoreEnable = true;
    private boolean loading;

    public void setLoadMoreView(LoadMoreView view) {
        loadMoreView = view;
        view.setOnRetryClickListener(new OnRetryClickListener() {
            @Override
            public void onRetry() {
                // A retry goes through requestMore, so it is skipped while a request is still
                // marked as loading.
                requestMore();
            }
        });
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setData(List<T> data) {
        mDatas.clear();
        if (data != null) {
            mDatas.addAll(data);
        }
        // Cleared so the footer's next bind on the fresh list can request a page again.
        loading = false;
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        int start = mDatas.size();
        mDatas.addAll(data);
        // Rows are inserted at the old end, so the footer moves after them. For example, 10 items
        // plus 5 new ones notify positions 10 to 14.
        notifyItemRangeInserted(start, data.size());
    }

    public int getListItemCount() {
        return mDatas.size();
    }

    public void showLoadMoreLoading() {
        if (loadMoreView != null) {
            loadMoreView.showLoading();
        }
    }

    public void showLoadMoreEnd() {
        loading = false;
        if (loadMoreView != null) {
            loadMoreView.showLoadSuccess();
        }
    }

    public void showLoadMoreRetry(String message) {
        loading = false;
        if (loadMoreView != null) {
            loadMoreView.showError(message);
        }
    }

    private boolean hasFooter() {
        return loadMoreEnable && loadMoreView != null;
    }

    private void requestMore() {
        if (loading || loadMoreListener == null) {
            return;
        }
        loading = true;
        // Posted, so a listener that adds data at once does not change the list during layout.
        loadMoreView.post(new Runnable() {
            @Override
            public void run() {
                loadMoreListener.onLoadMore();
            }
        });
    }

    @Override
    public int getItemCount() {
        // One extra position for the footer. For example, 20 items give a count of 21, with the
        // footer at position 20.
        return mDatas.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return hasFooter() && position == mDatas.size() ? TYPE_FOOTER : 0;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // The same LoadMoreView instance backs every footer holder, so it is detached from any
            // former parent before being wrapped again.
            if (loadMoreView.getParent() != null) {
                ((ViewGroup) loadMoreView.getParent()).removeView(loadMoreView);
            }
            loadMoreView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new BaseViewHolder(loadMoreView);
        }
        return onCreateListViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            // Binding the footer, which happens when it scrolls into view, is what triggers the
            // next page request.
            requestMore();
            return;
        }
        onBindListViewHolder(holder, position);
    }

    protected abstract BaseViewHolder onCreateListViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindListViewHolder(BaseViewHolder holder, int position);
}
