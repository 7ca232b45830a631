/*
 * Shows a vertical, page-snapping list of wallpaper previews that starts at the item the screen
 * was opened with and grows page by page from the server. newInstance stores a DataSourceInfo in
 * the arguments, onCreate reads it back and builds the adapter, and onCreateView wires up the
 * list, cover and back button. onRefresh loads the first page and trims it to begin at the base
 * item. onLoadMore follows the stored next-page URL as scrolling nears the end. A single
 * pendingRequest tracks the request in flight.
 */
package com.jalmelio.wallpaper.preview.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import app.refresh.RefreshFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.jalmelio.wallpaper.common.net.api.ApiRequestHelper;
import com.jalmelio.wallpaper.part.home.adapter.WallpaperListPreviewAdapter;
import com.jalmelio.wallpaper.part.home.pojo.WallpaperPreviewListData;
import com.jalmelio.wallpaper.part.preview.activity.WallpaperListPreviewActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class WallpaperListPreviewFragment extends RefreshFragment implements View.OnClickListener {

    /**
     * While this is set and not disposed, isLoading is true and onLoadMore does nothing.
     */
    private Disposable pendingRequest;
    /**
     * URL of the next page, taken from the last response; null or empty means there is nothing
     * more to load.
     */
    private String nextUrl;
    private LinearLayoutManager layoutManager;
    private WallpaperListPreviewAdapter adapter;
    private SnapHelper snapHelper;
    private WallpaperListPreviewActivity.DataSourceInfo dataSourceInfo;
    private RecyclerView recyclerView;

    public static WallpaperListPreviewFragment newInstance(WallpaperListPreviewActivity.DataSourceInfo dataSourceInfo) {
        WallpaperListPreviewFragment f = new WallpaperListPreviewFragment();
        Bundle bundle = new Bundle();
        // onCreate reads this same key back, so the fragment has to be made through this method;
        // without arguments onCreate fails on getArguments().
        bundle.putParcelable("info", dataSourceInfo);

        f.setArguments(bundle);

        return f;
    }

    /**
     * A refresh always starts from the data source's own URL, while paging follows the URL that
     * the previous response returned.
     */
    private String resolveUrl(boolean refresh) {
        if (refresh) {
            return dataSourceInfo.url;
        } else {
            return nextUrl;
        }
    }

    private void cancelRequest() {
        if (pendingRequest != null && !pendingRequest.isDisposed()) {
            pendingRequest.dispose();
        }
        pendingRequest = null;
    }

    private boolean isLoading() {
        return pendingRequest != null && !pendingRequest.isDisposed();
    }

    protected void initView(View view) {
        final ImageView coverView = (ImageView) view.findViewById(2131296370);
        // The cover is shown only when the preview was opened from a given item, and that item's
        // cover is loaded into it as a bitmap.
        if (dataSourceInfo != null && dataSourceInfo.baseItem != null) {

            RequestBuilder<Bitmap> request = Glide.with(getContext()).asBitmap();
            request.load(dataSourceInfo.baseItem.cover.url);
            request.into(coverView);
            coverView.setVisibility(View.VISIBLE);
        } else {
            coverView.setVisibility(View.GONE);
        }

        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);

        recyclerView = (RecyclerView) view.findViewById(2131296786);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // PagerSnapHelper makes each fling settle on a single item, so the list moves one
        // wallpaper at a time.
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        view.findViewById(2131296369).setOnClickListener(this);


        // load the next page when fewer than 4 items are left below
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Example: with 10 items and item 7 last fully visible, 10 - 7 = 3 is below 4, so
                // the next page is requested; at item 6 the gap is 4 and nothing happens. If no
                // item is fully visible the position is -1, so a list of 2 items or fewer also
                // triggers a load. onLoadMore's guard skips the calls made while a request runs.
                int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                int itemCount = adapter.getItemCount();
                if (itemCount - lastVisibleItemPosition < 4) {
                    onLoadMore();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        starRefresh();
    }

    @Override
    public void onClick(View v) {
        // initView gives this same view ID its listener, and a click leaves the screen through the
        // activity's back handling.
        if (v.getId() == 2131296369) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onRefresh reads this value's url, so it must not be null. The adapter is built here,
        // before onCreateView hands it to the RecyclerView.
        dataSourceInfo = getArguments().getParcelable("info");

        adapter = new WallpaperListPreviewAdapter(getActivity());
        adapter.setVisible(true);
    }

    @Override
    public View onCreateRefreshTarget() {
        // recyclerView is assigned in initView, so this returns null if asked before onCreateView
        // has run.
        return recyclerView;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(2131493035, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        adapter.destroy();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Disposing here stops the callbacks, which touch the adapter and the loading state, from
        // running after the views are gone.
        cancelRequest();
        super.onDestroyView();
    }

    @Override
    public void onLoadMore() {
        String url = resolveUrl(false);
        // Returns early while a request is pending, so repeated scroll events start no parallel
        // page loads. It also returns when there is no next URL.
        if (isLoading() || TextUtils.isEmpty(url)) {
            return;
        }
        if (adapter == null) {
            return;
        }

        pendingRequest = ApiRequestHelper.fetchJson(resolveUrl(false), WallpaperPreviewListData.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<WallpaperPreviewListData>() {
                    @Override
                    public void accept(WallpaperPreviewListData wallpaperPreviewListData) {
                        // Replacing nextUrl before setHasMoreData means a missing or empty next
                        // ends paging. A failed page leaves nextUrl unchanged, so the same URL is
                        // requested next.
                        nextUrl = wallpaperPreviewListData.next;
                        adapter.addData(wallpaperPreviewListData.list);
                        stopLoading(true);
                        setHasMoreData(!TextUtils.isEmpty(nextUrl));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        stopLoading(false);
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Any pending page load is dropped first, so its results cannot be appended to the list
        // this refresh replaces.
        cancelRequest();

        pendingRequest = ApiRequestHelper.fetchUgc(resolveUrl(true), WallpaperPreviewListData.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<WallpaperPreviewListData>() {
                    @Override
                    public void accept(WallpaperPreviewListData wallpaperPreviewListData) {
                        int size = wallpaperPreviewListData.list.size();
                        // drop the items in front of the one the preview was opened with
                        if (dataSourceInfo.baseItem != null) {
                            // Removes items from the head until the base item comes first: for [A,
                            // B, C] with base item B, A is dropped and [B, C] stays. The loop runs
                            // at most size times, so when the base item is absent it empties the
                            // list without reading past its end.
                            for (int i = 0; i < size; ++i) {
                                if (TextUtils.equals(wallpaperPreviewListData.list.get(0).id, dataSourceInfo.baseItem.id)) {
                                    break;
                                }
                                wallpaperPreviewListData.list.remove(0);
                            }
                        }

                        // nothing left: show at least the opened item
                        if (wallpaperPreviewListData.list.size() == 0 && dataSourceInfo.baseItem != null) {
                            WallpaperPreviewListData.WallpaperPreviewItem item = new WallpaperPreviewListData.WallpaperPreviewItem();

                            item.src = dataSourceInfo.baseItem.src;
                            item.id = dataSourceInfo.baseItem.id;
                            item.cover = dataSourceInfo.baseItem.cover;
                            item.title = dataSourceInfo.baseItem.title;

                            wallpaperPreviewListData.list.add(item);
                        }

                        nextUrl = wallpaperPreviewListData.next;
                        adapter.setData(wallpaperPreviewListData.list);
                        stopLoading(true);
                        setHasMoreData(!TextUtils.isEmpty(nextUrl));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Only a failed refresh shows a toast; a failed page load just stops the
                        // loading state.
                        Toast.makeText(getContext(), 2131755310, Toast.LENGTH_SHORT).show();
                        stopLoading(false);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
