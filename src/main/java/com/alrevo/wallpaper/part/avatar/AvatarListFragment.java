/*
 * Paged, pull-to-refresh grid of avatars for one list URL, passed in through newInstance
 * arguments. onRefresh fetches the first page from url and replaces the adapter data, onLoadMore
 * fetches nextUrl and appends, and both store the response's next link in nextUrl and turn paging
 * off when it is empty. One requestDisposable serves both paths: a refresh cancels whatever is
 * running, a load-more is skipped while a request runs, and onDestroyView cancels it. onPause and
 * onResume tell the adapter whether it is visible, and onResume starts a refresh while the adapter
 * holds no real data.
 */
package com.alrevo.wallpaper.part.avatar;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.common.net.api.ApiRequestHelper;
import com.jalmelio.wallpaper.util.ScreenUtils;
import com.alrevo.wallpaper.part.bean.AvatarList;

import app.refresh.RefreshFragment;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public final class AvatarListFragment extends RefreshFragment {
    private RecyclerView recyclerView;
    private String url;
    private String nextUrl;
    private AvatarGridAdapter adapter;

    public static AvatarListFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);

        AvatarListFragment fragment = new AvatarListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setupRecyclerView() {
        final Context ctx = getContext();

        final int preWidth = ScreenUtils.dp2px(ctx, 12);
        // Three columns share the width left after four 12 dp gaps; on a 1080 px screen at 3x
        // density the gap is 36 px and each cell is (1080 - 144) / 3 = 312 px square.
        final int itemWidth = (ScreenUtils.getScreenWidth(ctx) - (preWidth * 4)) / 3;
        final int itemHeight = itemWidth;
        final int itemSpacing = ScreenUtils.dp2px(ctx, 10);

        adapter = new AvatarGridAdapter(itemWidth, itemHeight, itemSpacing);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(ctx, 3));
        // Each cell gets a 12 dp gap above and to its left and none to its right, so a row uses
        // three of the four gaps counted in itemWidth and the fourth is left beside the last
        // column.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect,
                                       @NonNull View view,
                                       @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                outRect.top = preWidth;
                outRect.left = preWidth;
                outRect.right = 0;
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments come from newInstance; a fragment created any other way has none for this
        // read.
        url = getArguments().getString("url");
    }

    private Disposable requestDisposable;

    @Override
    public View onCreateRefreshTarget() {
        return recyclerView;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root =  LayoutInflater.from(container.getContext())
                .inflate(R.layout.fragment_refresher, container,
                        false);

        recyclerView = root.findViewById(R.id.recycler_view);

        setupRecyclerView();

        return root;
    }

    @Override
    public void onLoadMore() {
        // An empty or null nextUrl means the last page was reached or nothing has loaded yet, so
        // loading ends and paging is switched off.
        if (TextUtils.isEmpty(nextUrl)) {
            stopLoading(true);
            setHasMoreData(false);

            return;
        }

        // While a refresh or load-more is still running this call returns, so two page requests
        // never run at once through this field.
        if (requestDisposable != null
                && !requestDisposable.isDisposed()) {
            return;
        }

        requestDisposable = ApiRequestHelper.fetchUgc(nextUrl, AvatarList.class)
                .subscribe(new Consumer<AvatarList>() {
                    @Override
                    public void accept(AvatarList avatarList) {
                        adapter.addData(avatarList.list);

                        stopLoading(true);

                        // hasMoreData and nextUrl are both set from the same response's next link.
                        setHasMoreData(!TextUtils.isEmpty(avatarList.next));
                        nextUrl = avatarList.next;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        stopLoading(false);
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();

        // Visibility is set false here and true in onResume, the only two places this fragment
        // changes it.
        adapter.setVisible(false);
    }

    @Override
    public void onDestroyView() {
        if (requestDisposable != null
                && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }

        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // A refresh takes priority: an in-flight load-more or refresh is cancelled so its page
        // cannot land after the new first page.
        if (requestDisposable != null
                && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }

        requestDisposable = ApiRequestHelper.fetchUgc(url, AvatarList.class)
                .subscribe(new Consumer<AvatarList>() {
                    @Override
                    public void accept(AvatarList avatarList) {
                        // setData replaces the grid contents, and nextUrl restarts from this first
                        // page's next link.
                        adapter.setData(avatarList.list);

                        stopLoading(true);

                        setHasMoreData(!TextUtils.isEmpty(avatarList.next));
                        nextUrl = avatarList.next;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        stopLoading(false);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();

        adapter.setVisible(true);

        // getRealDataCount ignores placeholder cells, so a list that never loaded, or failed to,
        // is refreshed again on every resume.
        if (adapter.getRealDataCount() == 0) {
            starRefresh();
        }
    }
}
