/*
 * Shows a vertical list of topics, for video or wallpaper depending on the boolean argument read
 * in onCreate, and pages through them from the server. onRefresh fetches page one, replaces the
 * adapter data and remembers the response's next value. onLoadMore fetches that next value and
 * appends the result. Load-more is triggered as list rows attach near the end of the list.
 * mLoadingDisposable tracks the single request in flight; refresh and view teardown dispose it,
 * and isLoading reads it.
 */
package com.jalmelio.wallpaper.part.home.fragment;

import app.refresh.RefreshFragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.api.ApiUrls;
import com.jalmelio.wallpaper.common.net.api.ApiRequestHelper;
import com.jalmelio.wallpaper.part.home.adapter.WallpaperTopicsAdapter;
import com.jalmelio.wallpaper.part.home.pojo.WallpaperTopics;

import io.reactivex.disposables.Disposable;

public class TopicsFragment extends RefreshFragment {
    private WallpaperTopicsAdapter mAdapter;
    private RecyclerView mRecyclerView;

    /**
     * Set once from the "isVideo" argument; it picks the first-page URL and is passed to the
     * adapter.
     */
    private boolean isVideo;
    /**
     * Address of the next page as returned by the last response. It is null before the first
     * refresh, and a null or empty value means no further pages.
     */
    private String mNext;
    /**
     * Subscription of the request in flight, whether first page or later page; it is replaced each
     * time a request starts.
     */
    private Disposable mLoadingDisposable;

    public TopicsFragment() {
    }

    /**
     * Build the fragment through this method, because onCreate reads the "isVideo" argument
     * unconditionally.
     */
    public static TopicsFragment makeInstance(boolean isVideo) {
        TopicsFragment fragment = new TopicsFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("isVideo", isVideo);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isVideo = getArguments().getBoolean("isVideo");
    }

    @Override
    public View onCreateRefreshTarget() {
        return mRecyclerView;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.layout_wallpaper_topics_list, container, false);

        mRecyclerView = (RecyclerView) layout.findViewById(R.id.recycler_list);
        final LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new WallpaperTopicsAdapter(isVideo);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                int position = manager.getPosition(view);
                int type = mAdapter.getItemViewType(position);
                /* 类型 2 的条目不触发加载更多 */
                if(type == 2){
                    return;
                }
                // Checking on attach rather than on scroll means one check per row that comes into
                // view. leftCount is below 2 only for the last row: with 10 items, position 9
                // gives 1 and loads, while position 8 gives 2 and does not.
                int leftCount = mAdapter.getItemCount() - position;
                if(leftCount < 2){
                    onLoadMore();
                }
            }
            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {

            }
        });

        return layout;
    }

    @Override
    public void onDestroyView() {
        // Disposing here keeps a late response from touching the adapter or showing a toast after
        // the view is gone.
        if (isLoading()){
            mLoadingDisposable.dispose();
        }
        super.onDestroyView();
    }

    @Override
    public void onLoadMore() {
        // Skips while any request, including a refresh, is still running, so repeated attach
        // events don't start duplicate requests.
        if (isLoading()){
           return;
        }

        // With no next address, this ends the loading state as successful and tells the base class
        // that no more data remains. This also happens if load-more fires before any refresh has
        // returned.
        if (TextUtils.isEmpty(mNext)) {
            stopLoading(true);
            setHasMoreData(false);
            return;
        }
        // The failure branch ends loading as unsuccessful but leaves hasMoreData and mNext
        // unchanged, so a later attach can retry the same page.
        mLoadingDisposable = ApiRequestHelper.fetchUgc(mNext, WallpaperTopics.class)
                .subscribe(
                        tp -> {
                            mNext = tp.next;
                            mAdapter.addData(tp.list);
                            stopLoading(true);
                        },
                        e -> stopLoading(false)
                );
    }

    @Override
    public void onRefresh() {
        // Also cancels a pending load-more, so its page cannot be appended after the fresh first
        // page replaces the data.
        if (isLoading()){
            mLoadingDisposable.dispose();
        }
        // Always page 1; later pages come only from the server's next value.
        String url = isVideo ? ApiUrls.getVideoTopicUrl(1) : ApiUrls.getWallpaperTopicUrl(1);
        mLoadingDisposable = ApiRequestHelper.fetchUgc(url, WallpaperTopics.class)
                .subscribe(
                        tp -> {
                            mNext = tp.next;
                            mAdapter.setData(tp.list);
                            stopLoading(true);
                        },
                        e -> {
                            Toast.makeText(getContext(), R.string.network_fragment_error, Toast.LENGTH_SHORT).show();
                            stopLoading(false);
                        }
                );
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty adapter on resume, for example on first display or after a failed refresh,
        // leads to starRefresh; a filled list is kept as it is.
        if (mAdapter.getDataSize() == 0){
            starRefresh();
        }
    }

    /**
     * RxJava's lambda subscriber reports itself disposed once the request terminates, so this
     * turns false again without the callbacks clearing the field.
     */
    private boolean isLoading(){
        return mLoadingDisposable != null && !mLoadingDisposable.isDisposed();
    }
}
